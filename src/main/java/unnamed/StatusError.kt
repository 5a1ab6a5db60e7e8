package unnamed

/**
 * Adds nothing to StatusResponse; the status code is passed through unchanged.
 */
class StatusError constructor(status: Int) : StatusResponse(status)
