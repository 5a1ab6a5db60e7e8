package unnamed

/**
 * Result that carries only the status passed to StatusResponse.
 */
class CancelledResult
    (status: Int) : StatusResponse(status)
