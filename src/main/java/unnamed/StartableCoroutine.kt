/*
 * Builds the block as an unstarted continuation, with this coroutine as both receiver and
 * completion, and resumes it only when onStart runs.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class StartableCoroutine<T>(
        parentContext: CoroutineContext,
        block: suspend CoroutineContextProvider.() -> T
) : DeferredCoroutine<T>(parentContext, false) {
    private val continuation = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        continuation.resumeUnitSafely(this)
    }
}
