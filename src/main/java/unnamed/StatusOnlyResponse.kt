package unnamed

/**
 * An answer that carries nothing but its status.
 */
class StatusOnlyResponse(status: Int) : StatusResponse(status)
