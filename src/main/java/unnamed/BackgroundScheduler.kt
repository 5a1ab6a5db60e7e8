package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/** Runs blocks on a fixed pool with one thread per processor (at least two), for CPU work. */
object BackgroundScheduler : TaskDispatcher() {
    private val counter = AtomicInteger()
    private val pool = Executors.newFixedThreadPool(availableProcessors().coerceAtLeast(2), ThreadFactory { runnable ->
        Thread(runnable, "background-worker-${counter.incrementAndGet()}").apply { isDaemon = true }
    })

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        pool.execute(block)
    }

    override fun toString(): String = "BackgroundScheduler"
}
