/*
 * Helpers that start or resume coroutines through ContinuationDispatcher and turn any exception
 * thrown during that into a failure result delivered to a completion continuation.
 * resumeWithFailure is the shared failure path for both callers.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

fun Continuation<*>.resumeWithFailure(e: Throwable) {
    resumeWith(Result.failure(e))
    // Rethrows after resuming, so the exception still leaves the caller's catch block instead of
    // being swallowed.
    throw e
}

fun Continuation<Unit>.resumeUnitSafely(fatalCompletion: Continuation<*>) {
    try {
        val wrappedContinuation = this.intercepted()
        ContinuationDispatcher.dispatch(wrappedContinuation, Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithFailure(e)
    }
}

fun <R, T> (suspend (R.() -> T)).startCoroutineSafely(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // Creates the coroutine without starting it, then wraps it with the context's interceptor
        // so the dispatcher decides where it first runs.
        val wrappedContinuation = this
            .createCoroutineUnintercepted(receiver, completion)
            .intercepted()
        ContinuationDispatcher.dispatchWithCancellation(
            wrappedContinuation,
            Result.success(Unit),
            onCancellation
        )
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}
