package unnamed

/**
 * Keeps the request URL next to the status passed to StatusResponse.
 */
class HttpStatusError(val url: String, status: Int) : StatusResponse(status) { }
