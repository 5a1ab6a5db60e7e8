/*
 * Searches three order sources in priority order. findOrder returns the first match, while
 * updatePrice applies the price to the matching order in every source that has one.
 */
package unnamed

object OrderLookup {

    fun findOrder(orderId: Long): Order? {
        return PrimaryOrderSource.findOrder(orderId) ?:
        SecondaryOrderSource.findOrder(orderId) ?:
        TertiaryOrderSource.findOrder(orderId)
    }

    fun updatePrice(orderId: Long, price: Int) {
        PrimaryOrderSource.findOrder(orderId)?.updatePrice(price)
        SecondaryOrderSource.findOrder(orderId)?.updatePrice(price)
        TertiaryOrderSource.findOrder(orderId)?.updatePrice(price)
    }
}
