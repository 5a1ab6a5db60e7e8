package unnamed

/**
 * Only the type sets it apart from StatusResponse; the status passes through unchanged.
 */
class FatalStatus(status: Int) : StatusResponse(status)
