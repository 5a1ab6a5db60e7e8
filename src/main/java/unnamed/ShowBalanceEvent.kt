package unnamed

/** The answer of the balance request: the driver's balance (in minor units) and the status. */
class ShowBalanceEvent(val balance: Int, status: Int) : StatusResponse(status)
