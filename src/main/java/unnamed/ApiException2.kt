package unnamed

/**
 * Base of results that carry data beside their status (e.g. QuestionsResponse).
 */
open class ApiException2(status: Int) : StatusResponse(status)
