package unnamed

/**
 * Adds nothing to OrderStatus2; the status code is passed through unchanged.
 */
class StatusError constructor(status: Int) : OrderStatus2(status)
