package unnamed

/**
 * Base of results that only add details to their status (e.g. ResponseException).
 */
open class StatusResult(status: Int) : StatusResponse(status)
