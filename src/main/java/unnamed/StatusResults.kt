package unnamed

/**
 * Only results is a property here; status is passed to StatusResponse.
 */
class StatusResults (val results: Map<Int, String>, status: Int) : StatusResponse(status) {}
