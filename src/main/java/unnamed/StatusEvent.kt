package unnamed

/**
 * Adds no fields; the status passes straight to StatusResponse.
 */
class StatusEvent(status: Int) : StatusResponse(status)
