/*
 * Wraps a Future so that transform can chain follow-up work on an executor. Each transform submits
 * a FutureTask that blocks on this future's get and applies the function. It then returns a new
 * wrapper with the same logger and executor.
 */
package unnamed

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

open class TransformingFuture<T>(
        private val future: Future<T>,
        private val logger: Logger2,
        private val executor: Executor) {

    fun <R> transform(transformer: (T) -> R): TransformingFuture<R> {
        val task = FutureTask(Callable<R> {
            transformer(get())
        })
        executor.execute(task)
        return TransformingFuture(task, logger, executor)
    }

    fun get(): T {
        return future.get()
    }

    companion object Companion {
        fun <T> of(future: Future<T>, logger: Logger2): TransformingFuture<T> {
            val service = Executors.getPendingResultExecutor()
            return TransformingFuture(future, logger, service)
        }
    }
}
