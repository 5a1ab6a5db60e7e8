/*
 * Carries a message text along with the status code passed to StatusResponse.
 */
package unnamed

class MessageApiException(
    val message: String,
    statusCode: Int
) : StatusResponse(statusCode)
