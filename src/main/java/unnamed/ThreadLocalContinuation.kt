/*
 * Runs a scoped coroutine whose completion resumes the caller's continuation inside that
 * continuation's thread context and then restores the previous thread state. When the caller's
 * interceptor is not a CoroutineDispatcherHolder, a thread context snapshot taken at construction
 * is kept in a ThreadLocal and restored first in afterResume. releaseThreadLocal lets the
 * undispatched completion helper decide whether afterResume's final restore runs.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine that restores the thread context of its continuation after resuming.
 */
internal class ThreadLocalContinuation<T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : ScopeCoroutine<T>(
    context.let { ctx ->
        if(ctx[UndispatchedMarker] == null)
            /**
             * Adds the marker only when the context lacks it.
             */
            ctx + UndispatchedMarker else ctx
    },
    uCont
) {

    /**
     * `true` once the thread context was stored here, which happens when the
     * continuation's interceptor is not a [CoroutineDispatcherHolder].
     */
    @Volatile
    private var threadLocalIsSet: Boolean = false

    private val threadLocalValues = ThreadLocal<Pair<CoroutineContext, Any?>>()

    init {
        if (uCont.context[ContinuationInterceptor] !is CoroutineDispatcherHolder) {
            // Updates and at once restores the thread context, which yields the old value needed
            // to restore it later.
            val oldValue = ThreadContextUtils.updateThreadContext(context, null)
            ThreadContextUtils.restoreThreadContext(context, oldValue)
            storeThreadLocal(context, oldValue)
        }
    }

    fun storeThreadLocal(context: CoroutineContext, oldValue: Any?) {
        threadLocalIsSet = true
        threadLocalValues.set(Pair(context, oldValue))
    }

    override fun afterResume(state: Any?) {
        if (threadLocalIsSet) {
            val threadContext = threadLocalValues.get()
            if (threadContext != null) {
                ThreadContextUtils.restoreThreadContext(threadContext.first, threadContext.second)
            }
            threadLocalValues.remove()
        }

        val result: Any? = unwrapCompletedState(state, delegate)
        val uCont = delegate
        val context = uCont.context

        val oldValue = ThreadContextUtils.updateThreadContext(context, null)

        // With no thread elements nothing needs restoring through a completion, so context2 stays
        // null and the finally block restores directly.
        val context2 = if(oldValue !== ThreadContextUtils.NO_THREAD_ELEMENTS)
            CoroutineContextHelper.updateUndispatchedCompletion(uCont, context, oldValue)
        else
            null

        try {
            delegate.resumeWith(result as Result<T>)
        } finally {
            if(context2 == null || context2.releaseThreadLocal()) {
                ThreadContextUtils.restoreThreadContext(context, oldValue)
            }
        }
    }

    fun releaseThreadLocal(): Boolean {
        // Returns false only when a value was stored on this instance and is already gone on this
        // thread, which makes afterResume skip its restore; the slot is cleared either way.
        val skipRestore: Boolean = threadLocalIsSet && threadLocalValues.get() == null
        threadLocalValues.remove()
        return !skipRestore
    }
}
