/*
 * Suspends a coroutine until a callback resumes it, with cancellation support. The caller's
 * continuation is wrapped and handed to the block. The wrapper's getResult then decides under one
 * lock whether the value arrived synchronously, in which case it is returned directly, or the
 * caller must suspend and be resumed later through its dispatcher. Cancelling the surrounding job
 * cancels the wrapper, which runs its handlers and then resumes the caller with the failure.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Suspends the caller and hands [block] a [CancellableContinuation] to resume it with; the
 * caller is resumed through its dispatcher. Cancelling the caller's job cancels the continuation.
 */
suspend fun <T> suspendCancellableCoroutine(block: (CancellableContinuation<T>) -> Unit): T =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val cancellable = CancellableContinuationImpl(uCont.intercepted())
        block(cancellable)
        cancellable.getResult()
    }

private class CancellableContinuationImpl<in T>(private val delegate: Continuation<T>) : CancellableContinuation<T> {
    private val lock = Any()
    /**
     * UNDECIDED until getResult or the first completion settles it. SUSPENDED means the caller
     * really suspended and must be resumed via delegate; RESUMED means the value is returned
     * straight from getResult.
     */
    private var decision = UNDECIDED
    private var result: Any? = NOT_SET
    private var cancelCause: Throwable? = null
    private val cancelHandlers = ArrayList<InvokeOnCancelHandler>()
    private val jobHandle: Refreshable? = delegate.context[Job]?.let { job ->
        job.invokeOnCompletion { cause -> if (cause != null) cancel(job.getCancellationException()) }
    }

    override val context: CoroutineContext
        get() = delegate.context

    override val isActive: Boolean
        get() = synchronized(lock) { result === NOT_SET }

    override val isCancelled: Boolean
        get() = synchronized(lock) { cancelCause != null }

    override fun resumeWith(result: Result<T>) {
        complete(result)
    }

    override fun cancel(cause: Throwable?): Boolean {
        val failure = cause ?: CancellationException("Continuation $this was cancelled")
        val handlers = synchronized(lock) {
            if (this.result !== NOT_SET) return false
            cancelCause = failure
            ArrayList(cancelHandlers)
        }
        // Handlers run on a copy taken under the lock, outside it, and before the caller is
        // resumed with the failure.
        for (handler in handlers) handler.onCancel(failure)
        complete(Result.failure(failure))
        return true
    }

    override fun invokeOnCancellation(handler: (Throwable?) -> Unit) {
        val cause = synchronized(lock) {
            if (cancelCause == null) cancelHandlers.add(InvokeOnCancelHandler(handler))
            cancelCause
        }
        // When already cancelled, the handler is not stored but called at once with the saved
        // cause.
        if (cause != null) handler(cause)
    }

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        invokeOnCancellation { cause -> segment.onCancellation(index, cause) }
    }

    private fun complete(value: Result<T>) {
        synchronized(lock) {
            // A second resume, or a resume after cancel, is ignored here, so the first completion
            // wins.
            if (result !== NOT_SET) return
            result = value
            // Example: the block calls resume(5) before getResult runs. Decision becomes RESUMED,
            // nothing is dispatched, and getResult returns 5 without suspending.
            if (decision == UNDECIDED) {
                decision = RESUMED
                jobHandle?.update()
                return
            }
        }
        jobHandle?.update()
        delegate.resumeWith(value)
    }

    /** The value when resumed before the caller suspended, else COROUTINE_SUSPENDED. */
    @Suppress("UNCHECKED_CAST")
    fun getResult(): Any? {
        val value = synchronized(lock) {
            if (result === NOT_SET) {
                decision = SUSPENDED
                return COROUTINE_SUSPENDED
            }
            result
        }
        return (value as Result<T>).getOrThrow()
    }

    private companion object {
        const val UNDECIDED = 0
        const val SUSPENDED = 1
        const val RESUMED = 2
        val NOT_SET = Symbol("NOT_SET")
    }
}
