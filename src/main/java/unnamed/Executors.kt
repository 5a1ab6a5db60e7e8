package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.ThreadFactory

/** Executors of the work helpers. */
object Executors {
    private val pendingResults = java.util.concurrent.Executors.newSingleThreadExecutor(ThreadFactory { runnable ->
        Thread(runnable, "pending-results").apply { isDaemon = true }
    })

    /** One background thread that waits for futures and transforms their results. */
    @JvmStatic
    fun getPendingResultExecutor(): Executor = pendingResults
}
