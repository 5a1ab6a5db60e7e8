package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class StartableCoroutine<T>(
        parentContext: CoroutineContext,
        block: suspend je0.() -> T
) : bk0<T>(parentContext, false) {
    /**
     * Built without starting, with this object as both receiver and completion.
     */
    private val continuation = block.createCoroutineUnintercepted(this, this)

    override fun m0() {
        s00.b(continuation, this)
    }
}
