package unnamed

/**
 * Holds interview questions, passing status through to StatusResponse unchanged.
 */
class QuestionList(val questions: List<InterviewQuestion>, status: Int) : StatusResponse(status)
