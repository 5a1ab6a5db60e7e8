package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/** A coroutine that runs a block for [uCont] and hands the block's result back to it. */
open class ScopeCoroutine<in T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), CoroutineStackFrame {

    /** The continuation that receives the result. */
    val delegate: Continuation<T> = uCont

    override val isScopedCoroutine: Boolean
        get() = true

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    override fun afterCompletion(state: Any?) {
        ContinuationDispatcher.dispatch(delegate.intercepted(), unwrapCompletedState(state, delegate))
    }

    override fun afterResume(state: Any?) {
        delegate.resumeWith(unwrapCompletedState(state, delegate))
    }
}
