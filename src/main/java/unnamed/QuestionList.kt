package unnamed

/**
 * Holds interview questions, passing status through to OrderStatus2 unchanged.
 */
class QuestionList(val questions: List<InterviewQuestion>, status: Int) : OrderStatus2(status)
