package unnamed

/**
 * Second place an order is looked up by id: the ILS orders offered to the driver.
 */
object SecondaryOrderSource {
    fun findOrder(orderId: Long): Order? = ClosedOrders.findOrder(orderId)
}
