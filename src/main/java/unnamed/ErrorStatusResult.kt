package unnamed

/**
 * Carries only a status code, with no payload beyond OrderStatus2.
 */
class ErrorStatusResult(status: Int) : OrderStatus2(status)
