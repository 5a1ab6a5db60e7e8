package unnamed

/**
 * Adds orderId to OrderStatus2. Status is passed through unchanged.
 */
class OrderStatusEvent(val orderId: Long, status: Int) : OrderStatus2(status)
