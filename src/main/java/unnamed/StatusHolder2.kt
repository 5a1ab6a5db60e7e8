package unnamed

/**
 * Passes status straight to StatusResponse and adds nothing.
 */
class StatusHolder2(status: Int) : StatusResponse(status)
