package unnamed

/**
 * Adds the change (sdacha) to a status, which is passed to OrderStatus2 unchanged.
 */
class ChangeResult(val change: Int, status: Int) : OrderStatus2(status)
