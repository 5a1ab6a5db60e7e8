package unnamed

/**
 * Carries only a status code, with no payload beyond StatusResponse.
 */
class ErrorStatusResult(status: Int) : StatusResponse(status)
