/*
 * Adapts a Job to ListenableFuture by mirroring the job's outcome into a SettableFuture2, and
 * every future method delegates to that SettableFuture2. The result must be supplied through set
 * before the job completes normally.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class JobFuture<R>(
        private val job: Job,
        private val underlying: SettableFuture2<R> = SettableFuture2.create()) : ListenableFuture<R> {

    init {
        job.invokeOnCompletion {
            when (it) {
                // Normal completion without a prior set makes require throw. Other failures store
                // their cause when present, and otherwise the throwable itself.
                null -> require(underlying.isDone)
                is CancellationException -> underlying.cancel(true)
                else -> underlying.setException(it.cause ?: it)
            }
        }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        underlying.addListener(listener, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean) =
            underlying.cancel(mayInterruptIfRunning)

    override fun isCancelled() = underlying.isCancelled

    override fun isDone() = underlying.isDone

    override fun get(): R = underlying.get()

    override fun get(timeout: Long, unit: TimeUnit): R =
        underlying.get(timeout, unit)

    fun set(r: R) {
        underlying.set(r)
    }
}
