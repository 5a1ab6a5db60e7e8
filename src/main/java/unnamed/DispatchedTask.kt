/*
 * Resumes a coroutine continuation with a state supplied by a subclass. run() installs the
 * delegate's thread context and takes the state. It then resumes with a failure if the state is
 * exceptional or the job is cancelled, and with a success otherwise, before restoring the context.
 * Finally it runs taskContext.execute(). Any throwable raised by this machinery is passed to
 * handleFatalException(), which reports it through the coroutine exception handler instead of
 * rethrowing it.
 */
package unnamed

import kotlin.coroutines.Continuation

internal abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : SchedulerTask() {

    internal abstract val delegate: Continuation<T>

    /**
     * Called once per run() before any cancellation check, so subclasses can rely on the state
     * being consumed.
     */
    internal abstract fun takeState(): Any?

    internal open fun cancelCompletedResult(takenState: Any?, cause: Throwable) {}

    /**
     * Only a CompletedExceptionally state counts as failure; every other state becomes the success
     * value.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? {
        return if (state is CompletedExceptionally) state.cause else null
    }

    @Suppress("UNCHECKED_CAST")
    internal open fun <T> getSuccessfulResult(state: Any?): T =
        state as T

    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception == null && finallyException == null) return
        // When both are present, the finally error is attached as suppressed to the first one, and
        // a single wrapped error is reported.
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause!!)
        CoroutineExceptionHandlers.handleCoroutineException(delegate.context, reason)
    }

    public final override fun run() {
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            // If the delegate is not a DispatchedContinuation, the resulting ClassCastException is
            // caught below and reported as fatal.
            val delegate = this.delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val countOrElement = delegate.countOrElement
            val context = continuation.context
            val oldValue = ThreadContextUtils.updateThreadContext(context, countOrElement)
            // An undispatched completion is looked up only when thread elements were actually
            // installed; it decides at the restore step whether the old context is put back.
            val undispatchedCompletion = if (oldValue !== ThreadContextUtils.NO_THREAD_ELEMENTS) CoroutineContextHelper.updateUndispatchedCompletion(continuation, context, oldValue) else null
            try {
                val currentContext = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionalResult(state)
                // The job is consulted only when the state carries no exception and the resume mode
                // is cancellable.
                val job = if (exception == null && resumeMode.isCancellableMode) currentContext[CoroutineJob.Key] else null
                // When the job is no longer active, its cause overrides the taken state, and
                // cancelCompletedResult() receives that state.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    cancelCompletedResult(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else {
                    if (exception != null) {
                        continuation.resumeWith(Result.failure(exception))
                    } else {
                        continuation.resumeWith(Result.success(getSuccessfulResult(state)))
                    }
                }
            } finally {
                // The old thread context is restored unless an undispatched completion still holds
                // the thread-local and declines to release it.
                if (undispatchedCompletion == null || undispatchedCompletion.releaseThreadLocal()) {
                    ThreadContextUtils.restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            // Throwables from resuming, including those thrown by the continuation itself, are
            // collected here rather than propagated out of run().
            fatalException = e
        } finally {
            // taskContext.execute() runs even after a failure. Its own error is reported together with
            // any earlier one instead of being thrown.
            val result = runCatching { taskContext.execute() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }
}
