package unnamed

import kotlin.coroutines.Continuation

internal abstract class DispatchedTask<in T>(
    @JvmField public var c: Int
) : il3() {

    internal abstract fun c(): Continuation<T>

    internal abstract fun j(): Any?

    internal open fun b(takenState: Any?, cause: Throwable) {}

    internal open fun e(state: Any?): Throwable? {
        return if (state is e90) state.a else null
    }

    @Suppress("UNCHECKED_CAST")
    internal open fun <T> h(state: Any?): T =
        state as T

    /**
     * Does nothing when both are null. When both are present, the finally-failure is added as
     * suppressed so neither is lost.
     */
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception == null && finallyException == null) return
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = ne0("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause!!)
        he0.a(c().context, reason)
    }

    public final override fun run() {
        val taskContext = this.b
        var fatalException: Throwable? = null
        try {
            val delegate = c() as ao0<T>
            val continuation = delegate.e
            val countOrElement = delegate.g
            val context = continuation.context
            val oldValue = hp3.c(context, countOrElement)
            // Whatever this returns decides whether the context is restored in the finally below.
            val undispatchedCompletion = if (oldValue !== hp3.a_4) ce0.g(continuation, context, oldValue) else null
            try {
                val currentContext = continuation.context
                val state = j() // NOTE: Must take state in any case, even if cancelled
                val exception = e(state)
                // The job is consulted only when the state carries no exception and eo0.b(c)
                // holds.
                val job = if (exception == null && eo0.b(c)) currentContext[si1.g0] else null
                // When job.a() is false, the job's cause overrides the taken state, and b()
                // receives that state.
                if (job != null && !job.a()) {
                    val cause = job.h()
                    b(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else {
                    if (exception != null) {
                        continuation.resumeWith(Result.failure(exception))
                    } else {
                        continuation.resumeWith(Result.success(h(state)))
                    }
                }
            } finally {
                if (undispatchedCompletion == null || undispatchedCompletion.F0()) {
                    hp3.a(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            fatalException = e
        } finally {
            // taskContext.a() runs even after a failure. Its own error is reported together with
            // any earlier one instead of being thrown.
            val result = runCatching { taskContext.a() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }
}
