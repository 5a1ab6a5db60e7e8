package unnamed

/**
 * Result that carries only the status passed to OrderStatus2.
 */
class CancelledResult
    (status: Int) : OrderStatus2(status)
