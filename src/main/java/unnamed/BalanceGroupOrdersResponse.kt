package unnamed

/**
 * The balance operations of the orders of one order group.
 */
class BalanceGroupOrdersResponse(val items: List<BalanceOperation>, status: Int) : StatusResponse(status)
