package unnamed

/**
 * Holds only the status passed to OrderStatus2.
 */
class StatusException(status: Int) : OrderStatus2(status)
