/*
 * Resumes each delayed continuation from one daemon timer thread, and drops the timed task when
 * the continuation is cancelled before it fires.
 */
package unnamed

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

/** Resumes delayed continuations from one timer thread. */
object DefaultDelay : Delay {
    private val timer = ScheduledThreadPoolExecutor(1) { runnable ->
        Thread(runnable, "default-delay").apply { isDaemon = true }
    }.apply { removeOnCancelPolicy = true }

    override fun delay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val future = timer.schedule({ continuation.resume(Unit) }, timeMillis, TimeUnit.MILLISECONDS)
        // With removeOnCancelPolicy set, cancel takes the task out of the queue; false does not
        // interrupt a resume that is already running.
        continuation.invokeOnCancellation { future.cancel(false) }
    }

    override fun toString(): String = "DefaultDelay"
}
