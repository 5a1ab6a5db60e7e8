package unnamed

import kotlin.coroutines.Continuation

/** A continuation that can be cancelled while its coroutine is suspended. */
interface CancellableContinuation<in T> : Continuation<T>, Waiter {
    val isActive: Boolean

    val isCancelled: Boolean

    /** Resumes the coroutine with a CancellationException; false when it was already resumed. */
    fun cancel(cause: Throwable? = null): Boolean

    /** Registers [handler] to run when the continuation is cancelled. */
    fun invokeOnCancellation(handler: (Throwable?) -> Unit)
}
