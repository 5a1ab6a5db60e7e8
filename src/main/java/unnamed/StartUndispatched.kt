package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Runs [block] in the caller's thread. Returns its value when it finished without suspending
 * (the coroutine [completion] then completes with it), or COROUTINE_SUSPENDED. A failure of the
 * block is thrown.
 */
fun <R, T> startUndispatched(receiver: R, completion: Continuation<T>, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = (completion as? CoroutineJobImpl)?.makeCompletingOnce(result) ?: result
    if (state === CoroutineJobImpl.WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state === CoroutineJobImpl.ALREADY_COMPLETED) throw IllegalStateException("Coroutine $completion has already completed")
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
