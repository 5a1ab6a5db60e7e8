package unnamed

import kotlin.coroutines.CoroutineContext

/** Runs every block at once in the thread that resumes it. */
object DirectDispatcher : TaskDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        block.run()
    }

    override fun toString(): String = "DirectDispatcher"
}
