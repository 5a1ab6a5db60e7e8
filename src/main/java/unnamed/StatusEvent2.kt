package unnamed

/**
 * Passes status unchanged to StatusResponse and adds nothing else.
 */
class StatusEvent2(status: Int) : StatusResponse(status)
