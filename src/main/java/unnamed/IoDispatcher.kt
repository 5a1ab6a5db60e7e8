/*
 * Sends every dispatched or executed block to a parallelism-limited view of IoScheduler, and close
 * always throws IllegalStateException.
 */
package unnamed

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object IoDispatcher : ExecutorDispatcher(), Executor {

    /**
     * The default passed to systemProp is max(64, processors): 8 cores give 64, and 128 cores give
     * 128.
     */
    val parallelDispatcher: BaseDispatcher = IoScheduler.limitedParallelism(
        systemProp("kotlinx.coroutines.io.parallelism", 64.coerceAtLeast(availableProcessors()))
    )

    override fun close() {
        error("Cannot be invoked on Dispatchers.IO")
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        parallelDispatcher.dispatch(context, block)
    }

    override fun toString(): String = "Dispatchers.IO"

    override fun execute(command: Runnable) {
        dispatch(EmptyCoroutineContext, command)
    }
}
