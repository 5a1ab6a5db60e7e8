package unnamed

/**
 * Carries the bought and allowed item lists together with the status code passed to OrderStatus2.
 */
class ItemsStatusResult(val boughtItems: List<ItemInfo>, val allowedItems: List<ItemInfo>, status: Int) : OrderStatus2(status)
