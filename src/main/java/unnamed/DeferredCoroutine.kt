package unnamed

import kotlin.coroutines.CoroutineContext

/** A coroutine whose result can be awaited. */
open class DeferredCoroutine<T>(
    parentContext: CoroutineContext,
    active: Boolean
) : AbstractCoroutine<T>(parentContext, true, active), AwaitableJob<T> {

    @Suppress("UNCHECKED_CAST")
    override fun getResult(): T {
        val state = this.state
        check(state !is StateMarker) { "This job has not completed yet" }
        if (state is CompletedExceptionally) throw state.cause
        return state.unboxState() as T
    }

    override suspend fun await(): T {
        if (isCompleted) return getResult()
        start()
        return suspendCancellableCoroutine { cont ->
            val node = ContinuationResumeHandler(cont)
            // a job that completed meanwhile resumes the caller at once
            if (!addHandlerNode(node)) node.onCompletion(null)
        }
    }
}
