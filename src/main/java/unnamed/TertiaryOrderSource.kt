package unnamed

/**
 * Last place an order is looked up by id: the open pool, then the pre-orders.
 */
object TertiaryOrderSource {
    fun findOrder(orderId: Long): Order? = OpenOrders.findOrder(orderId) ?: ArchivedOrders.findOrder(orderId)
}
