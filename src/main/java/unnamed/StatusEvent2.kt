package unnamed

/**
 * Passes status unchanged to OrderStatus2 and adds nothing else.
 */
class StatusEvent2(status: Int) : OrderStatus2(status)
