package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine that is also its own job: it completes with the result of its block, resumed
 * through [resumeWith]. [initParentJob] attaches it to the job of [parentContext].
 */
abstract class AbstractCoroutine<in T>(
    parentContext: CoroutineContext,
    initParentJob: Boolean,
    active: Boolean
) : CoroutineJobImpl(if (initParentJob) parentContext[Job] else null, active), Continuation<T>, CoroutineContextProvider {

    final override val context: CoroutineContext = parentContext + this

    override val coroutineContext: CoroutineContext
        get() = context

    override val completesOnCancel: Boolean
        get() = false

    final override fun resumeWith(result: Result<T>) {
        val proposed = result.exceptionOrNull()?.let { CompletedExceptionally(it) } ?: result.getOrNull()
        val state = makeCompletingOnce(proposed)
        if (state === WAITING_CHILDREN || state === ALREADY_COMPLETED) return
        afterResume(state)
    }

    /** Runs when the block's result completed the coroutine at once; by default as afterCompletion. */
    protected open fun afterResume(state: Any?) = afterCompletion(state)

    /** Starts [block] with [receiver] in the way [start] says. */
    fun <R> start(start: CoroutineStart, receiver: R, block: suspend R.() -> T) {
        start(block, receiver, this)
    }
}
