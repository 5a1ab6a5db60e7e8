package unnamed

/**
 * Passes status straight to OrderStatus2 and adds nothing.
 */
class StatusHolder2(status: Int) : OrderStatus2(status)
