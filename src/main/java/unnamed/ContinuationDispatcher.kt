package unnamed

import kotlin.coroutines.Continuation

/** Resumes continuations through their dispatcher when they are dispatched ones. */
object ContinuationDispatcher {

    @JvmStatic
    fun <T> dispatch(continuation: Continuation<T>, result: Result<T>) =
        dispatchWithCancellation(continuation, result, null)

    /** [onCancellation] runs with the cause when the result arrives after a cancellation. */
    @JvmStatic
    fun <T> dispatchWithCancellation(
        continuation: Continuation<T>,
        result: Result<T>,
        onCancellation: ((cause: Throwable) -> Unit)?
    ) {
        if (continuation is DispatchedContinuation<T>) {
            continuation.resumeCancellableWith(result, onCancellation)
        } else {
            continuation.resumeWith(result)
        }
    }
}
