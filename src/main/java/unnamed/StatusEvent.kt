package unnamed

/**
 * Adds no fields; the status passes straight to OrderStatus2.
 */
class StatusEvent(status: Int) : OrderStatus2(status)
