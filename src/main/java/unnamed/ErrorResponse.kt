package unnamed

/**
 * Carries the PromoCode and passes status to OrderStatus2.
 */
class ErrorResponse(val code: PromoCode, status: Int) : OrderStatus2(status)
