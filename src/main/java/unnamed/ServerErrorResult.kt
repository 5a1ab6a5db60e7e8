package unnamed

/**
 * Result that carries only the status passed to OrderStatus2.
 */
class ServerErrorResult
    (status: Int) : OrderStatus2(status)
