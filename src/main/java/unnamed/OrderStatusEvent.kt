package unnamed

/**
 * Adds orderId to StatusResponse. Status is passed through unchanged.
 */
class OrderStatusEvent(val orderId: Long, status: Int) : StatusResponse(status)
