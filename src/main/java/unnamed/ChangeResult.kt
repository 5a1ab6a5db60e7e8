package unnamed

/**
 * Adds sdacha to a status, which is passed to OrderStatus2 unchanged.
 */
class ChangeResult(val sdacha: Int, status: Int) : OrderStatus2(status)
