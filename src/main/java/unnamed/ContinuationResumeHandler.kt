package unnamed

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Resumes the continuation with the job's final result, or with its failure cause.
internal class ContinuationResumeHandler<T>(val continuation: CancellableContinuation<T>) : CancelHandler() {
    override fun onCompletion(cause: Throwable?) {
        // The job's final state, not the cause argument, decides whether the continuation resumes
        // normally or with an exception.
        val state: Any? = job.state
        if(state is CompletedExceptionally) {
            continuation.resumeWithException(state.cause)
        } else {
            @Suppress("UNCHECKED_CAST")
            continuation.resume(state.unboxState() as T)
        }
    }
}
