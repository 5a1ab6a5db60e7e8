package unnamed

/**
 * Open so it can be subclassed; adds nothing to StatusResponse.
 */
open class StatusFailure(statusCode: Int) : StatusResponse(statusCode)
