package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted

/**
 * A scope coroutine whose block runs on another dispatcher: [getResult] returns the result when
 * the block finished first, otherwise it suspends the caller, who is resumed through its own
 * dispatcher.
 */
class DispatchingCoroutine<in T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : ScopeCoroutine<T>(context, uCont) {

    private val decision = AtomicReference<Any?>(DecisionHolder.NO_DECISION)

    override fun afterCompletion(state: Any?) = afterResume(state)

    override fun afterResume(state: Any?) {
        if (decision.compareAndSet(DecisionHolder.NO_DECISION, RESUMED)) return
        ContinuationDispatcher.dispatch(delegate.intercepted(), unwrapCompletedState(state, delegate))
    }

    fun getResult(): Any? {
        if (decision.compareAndSet(DecisionHolder.NO_DECISION, SUSPENDED)) return COROUTINE_SUSPENDED
        val state = this.state.unboxState()
        if (state is CompletedExceptionally) throw state.cause
        return state
    }

    private companion object {
        val SUSPENDED = Symbol("SUSPENDED")
        val RESUMED = Symbol("RESUMED")
    }
}
