package unnamed

/**
 * The driver's balance as the server reported it (answer to GET_DRIVER_BALANCE), in whole
 * currency units.
 */
class DriverBalance(val balance: Int) : StatusResponse(1) {
    override fun toString(): String = "DriverBalance($balance)"
}
