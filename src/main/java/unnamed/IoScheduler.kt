/*
 * Hands each dispatched block to a cached thread pool that reuses idle threads and starts new ones
 * when all are busy; the context is ignored.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/** Runs blocks on a pool that grows as needed, for blocking work. */
object IoScheduler : TaskDispatcher() {
    private val counter = AtomicInteger()
    /**
     * Daemon threads named io-worker-1, io-worker-2 and so on, which don't keep the JVM alive.
     */
    private val pool = Executors.newCachedThreadPool(ThreadFactory { runnable ->
        Thread(runnable, "io-worker-${counter.incrementAndGet()}").apply { isDaemon = true }
    })

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        pool.execute(block)
    }

    override fun toString(): String = "IoScheduler"
}
