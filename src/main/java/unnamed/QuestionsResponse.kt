/*
 * Holds the RateItem questions together with the status passed to DataResponse.
 */
package unnamed

class QuestionsResponse(val questions: List<RateItem>, status: Int) : DataResponse(status)
