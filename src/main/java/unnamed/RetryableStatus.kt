package unnamed

/**
 * Only the type sets it apart from StatusResponse; the status passes through unchanged.
 */
class RetryableStatus(status: Int) : StatusResponse(status)
