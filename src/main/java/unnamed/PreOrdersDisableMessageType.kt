package unnamed

/**
 * Why the pre-orders layer shows no orders. The layer's view gets the reason the pre-orders store
 * gave, so it is that store's reason type.
 */
typealias PreOrdersDisableMessageType = ArchivedOrders.MessageReason
