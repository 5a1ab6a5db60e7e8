package unnamed

/**
 * A request that changes something on the server succeeded (status 1).
 */
class SuccessResponse(status: Int) : StatusResponse(status)
