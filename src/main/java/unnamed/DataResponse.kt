package unnamed

/**
 * Base of results that carry data beside their status (e.g. QuestionsResponse).
 */
open class DataResponse(status: Int) : StatusResponse(status)
