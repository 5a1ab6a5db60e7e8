package unnamed

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Runs the blocks of coroutines on some threads; as the context's ContinuationInterceptor it
 * wraps each continuation into a [DispatchedContinuation] that resumes through [dispatch].
 */
abstract class TaskDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    /** Runs [block] on this dispatcher's threads. */
    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /** False when a block may run at once in the caller's thread. */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    /** A view of this dispatcher that runs at most [parallelism] blocks at a time. */
    open fun limitedParallelism(parallelism: Int): TaskDispatcher {
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
        return LimitedDispatcher(this, parallelism)
    }

    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    override fun toString(): String = "${DebugStrings.classSimpleName(this)}@${DebugStrings.hexAddress(this)}"

    private class LimitedDispatcher(
        private val dispatcher: TaskDispatcher,
        private val parallelism: Int
    ) : TaskDispatcher() {
        private val queue = ConcurrentLinkedQueue<Runnable>()
        private val running = AtomicInteger()

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            queue.add(block)
            startWorker(context)
        }

        private fun startWorker(context: CoroutineContext) {
            while (true) {
                val count = running.get()
                if (count >= parallelism) return
                if (running.compareAndSet(count, count + 1)) break
            }
            dispatcher.dispatch(context, Runnable {
                try {
                    while (true) {
                        val task = queue.poll() ?: break
                        task.run()
                    }
                } finally {
                    running.decrementAndGet()
                    if (queue.isNotEmpty()) startWorker(context)
                }
            })
        }

        override fun toString(): String = "$dispatcher.limitedParallelism($parallelism)"
    }
}
