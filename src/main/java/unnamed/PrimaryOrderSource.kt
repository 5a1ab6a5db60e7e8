package unnamed

/**
 * First place an order is looked up by id: the driver's own orders (accepted and executed).
 */
object PrimaryOrderSource {
    fun findOrder(orderId: Long): Order? = OrderHolder.findOrder(orderId)
}
