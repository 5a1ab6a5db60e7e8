package unnamed

/**
 * Holds only the status passed to StatusResponse.
 */
class StatusException(status: Int) : StatusResponse(status)
