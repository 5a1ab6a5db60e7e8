package unnamed

/**
 * Keeps the request URL next to the status passed to OrderStatus2.
 */
class HttpStatusError(val url: String, status: Int) : OrderStatus2(status) { }
