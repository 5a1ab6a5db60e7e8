package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.startCoroutine

/** How a coroutine's block is started. */
enum class CoroutineStart {
    /** Dispatched at once on the context's dispatcher. */
    DEFAULT,

    /** Started only when its job is started. */
    LAZY,

    /** Dispatched at once and cannot be cancelled before it runs. */
    ATOMIC,

    /** Runs in the caller's thread until its first suspension. */
    UNDISPATCHED;

    fun isLazy(): Boolean = this == LAZY

    @Suppress("UNCHECKED_CAST")
    operator fun <R, T> invoke(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        when (this) {
            DEFAULT -> block.startCoroutineSafely(receiver, completion)
            ATOMIC -> block.startCoroutine(receiver, completion)
            UNDISPATCHED -> {
                val value = try {
                    block.startCoroutineUninterceptedOrReturn(receiver, completion)
                } catch (e: Throwable) {
                    completion.resumeWith(Result.failure(e))
                    return
                }
                if (value !== COROUTINE_SUSPENDED) completion.resumeWith(Result.success(value as T))
            }
            // a lazy coroutine runs its block when its job is started
            LAZY -> Unit
        }
    }
}
