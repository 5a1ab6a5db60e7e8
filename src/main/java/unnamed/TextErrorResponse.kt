package unnamed

/**
 * The login needs the privacy policy confirmed by SMS (status 4). [error] holds the server's
 * explanation, with an empty text when there is none (the policy is shown instead).
 */
class TextErrorResponse(val error: TextError, status: Int) : StatusResponse(status)
