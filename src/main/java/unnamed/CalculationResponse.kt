package unnamed

/**
 * How the price of an order is made up: the commissions applied to it.
 */
class CalculationResponse(private val commissions: Commissions, status: Int) : StatusResponse(status) {
    fun getCommissions(): Commissions = commissions
}
