package unnamed

/**
 * Result that carries only the status passed to StatusResponse.
 */
class ServerErrorResult
    (status: Int) : StatusResponse(status)
