package unnamed

/**
 * Carries only the status code; all behaviour comes from StatusResponse.
 */
class StatusException3(status: Int) : StatusResponse(status)
