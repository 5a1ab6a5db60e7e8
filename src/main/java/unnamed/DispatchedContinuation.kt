package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A continuation intercepted by [dispatcher]: resuming it stores the result and runs the
 * original [continuation] as a task of the dispatcher (or at once when no dispatch is needed).
 */
internal class DispatchedContinuation<in T>(
    @JvmField val dispatcher: TaskDispatcher,
    @JvmField val continuation: Continuation<T>
) : DispatchedTask<T>(-1), Continuation<T> {

    override val context: CoroutineContext
        get() = continuation.context

    /** How many thread-context elements the context carries. */
    @JvmField
    val countOrElement: Any? = continuation.context.fold(0) { count, element ->
        if (element is kotlinx.coroutines.ThreadContextElement<*>) count + 1 else count
    }

    private var pendingState: Any? = UNDEFINED

    override val delegate: Continuation<T>
        get() = this

    override fun takeState(): Any? {
        val state = pendingState
        check(state !== UNDEFINED) { "No state was stored for $this" }
        pendingState = UNDEFINED
        return state
    }

    override fun resumeWith(result: Result<T>) {
        pendingState = result.wrapCancellableState()
        resumeMode = 0
        dispatch(0)
    }

    /** Resumes so that a cancelled job turns the result into its cancellation. */
    fun resumeCancellableWith(result: Result<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) {
        pendingState = result.wrapCancellableState(onCancellation)
        resumeMode = 1
        dispatch(1)
    }

    override fun cancelCompletedResult(takenState: Any?, cause: Throwable) {
        if (takenState is CompletedWithCancellation) takenState.onCancellation(cause)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getSuccessfulResult(state: Any?): T =
        if (state is CompletedWithCancellation) state.result as T else state as T

    override fun toString(): String = "DispatchedContinuation[$dispatcher, $continuation]"

    private companion object {
        val UNDEFINED = Symbol("UNDEFINED")
    }
}
