package unnamed

/**
 * Result that carries only the status passed to StatusResponse.
 */
class TimeoutResult
    (status: Int) : StatusResponse(status)
