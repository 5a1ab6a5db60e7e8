package unnamed

/**
 * Carries the bought and allowed item lists together with the status code passed to StatusResponse.
 */
class ItemsStatusResult(val boughtItems: List<ItemInfo>, val allowedItems: List<ItemInfo>, status: Int) : StatusResponse(status)
