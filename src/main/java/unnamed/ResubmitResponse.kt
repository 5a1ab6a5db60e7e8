package unnamed

/**
 * The server asks the login screen to send the login again (status 3), e.g. once an offer was
 * accepted.
 */
class ResubmitResponse(status: Int) : StatusResponse(status)
