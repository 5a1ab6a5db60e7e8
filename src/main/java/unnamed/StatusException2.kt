package unnamed

/**
 * Adds nothing beyond passing the status code to StatusResponse.
 */
class StatusException2  constructor(
    status: Int
) : StatusResponse(status)
