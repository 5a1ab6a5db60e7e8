package unnamed

/**
 * Open so it can be subclassed; adds nothing to OrderStatus2.
 */
open class StatusFailure(statusCode: Int) : OrderStatus2(statusCode)
