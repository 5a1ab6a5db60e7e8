package unnamed

/**
 * Adds the change (sdacha) to a status, which is passed to StatusResponse unchanged.
 */
class ChangeResult(val change: Int, status: Int) : StatusResponse(status)
