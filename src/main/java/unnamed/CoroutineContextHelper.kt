package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/** Builds the contexts of new coroutines. */
object CoroutineContextHelper {

    /** The context of a coroutine started in [scope]: its context plus [context], on a dispatcher. */
    @JvmStatic
    fun forScope(scope: CoroutineContextProvider, context: CoroutineContext): CoroutineContext {
        val combined = scope.coroutineContext + context
        return if (combined !== AppDispatchers.background && combined[ContinuationInterceptor] == null) {
            combined + AppDispatchers.background
        } else {
            combined
        }
    }

    /** The context withContext runs its block in: the caller's context with [context] added. */
    @JvmStatic
    fun combine(oldContext: CoroutineContext, context: CoroutineContext): CoroutineContext = oldContext + context

    /**
     * Finds the undispatched coroutine that [continuation] resumes into, if its context is marked
     * with [UndispatchedMarker], and lets it keep [oldValue] to restore the thread context later.
     */
    @JvmStatic
    internal fun updateUndispatchedCompletion(
        continuation: Continuation<*>,
        context: CoroutineContext,
        oldValue: Any?
    ): ThreadLocalContinuation<*>? {
        if (continuation !is CoroutineStackFrame) return null
        if (context[UndispatchedMarker] == null) return null
        var frame: CoroutineStackFrame? = continuation
        while (frame != null) {
            if (frame is ThreadLocalContinuation<*>) {
                frame.storeThreadLocal(context, oldValue)
                return frame
            }
            frame = frame.callerFrame
        }
        return null
    }
}
