package unnamed

/**
 * Event sent with RequestType.SERVICE_PROCESSING while an offered order is being handled: the
 * order id and whether the order is in processing (shown for confirmation) or done with.
 */
class OrderRequest(val orderId: Long, val processing: Boolean) : StatusResponse(1) {
    override fun toString(): String = "OrderRequest(orderId=$orderId, processing=$processing)"
}
