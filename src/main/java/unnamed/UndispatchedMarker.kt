package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Marks a coroutine context as one whose coroutine was started undispatched, so its thread-local context
 * elements are restored when it resumes (see ThreadLocalContinuation).
 */
internal object UndispatchedMarker : CoroutineContext.Element, CoroutineContext.Key<UndispatchedMarker> {
    override val key: CoroutineContext.Key<*>
        get() = this
}
