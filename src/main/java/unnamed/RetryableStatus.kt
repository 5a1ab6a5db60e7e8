package unnamed

/**
 * Only the type sets it apart from OrderStatus2; the status passes through unchanged.
 */
class RetryableStatus(status: Int) : OrderStatus2(status)
