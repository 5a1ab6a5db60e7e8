/*
 * Awaits a coroutine's result by parking one given thread, which meanwhile drives an optional
 * event loop. joinBlocking runs on that thread, processing events and parking for the delay the
 * loop returns. afterCompletion runs when the coroutine finishes and unparks the thread if
 * completion happened on another thread.
 */
package unnamed

import java.util.concurrent.locks.LockSupport

import kotlin.coroutines.CoroutineContext

class BlockingEventLoopCoroutine<T>(
    parentContext: CoroutineContext,
    private val blockedThread: Thread,
    private val eventLoop: EventLoop?
) : AbstractCoroutine<T>(parentContext, true, true) {
    fun joinBlocking(): T {
        timeSource()
        try {
            eventLoop?.incrementUseCount()
            try {
                while (true) {
                    // Thread.interrupted clears the interrupt flag, and the coroutine is cancelled
                    // with the same exception that is then thrown.
                    if (Thread.interrupted()) {
                        val exception = InterruptedException()
                        cancelCoroutine(exception)
                        throw exception // if interrupted
                    }
                    // With no event loop the thread parks without a timeout and waits for the
                    // unpark from afterCompletion.
                    val parkNanos = eventLoop?.processNextEvent() ?: Long.MAX_VALUE
                    // note: process next even may loose unpark flag, so check if completed before parking
                    if (isCompleted) break
                    timeSource()
                    LockSupport.parkNanos(this, parkNanos)
                }
            } finally {
                eventLoop?.decrementUseCount()
            }
        } finally {
            timeSource()
        }
        // A CompletedExceptionally state rethrows its cause; any other state is returned as the
        // result.
        val result = state.unboxState()
        (result as? CompletedExceptionally)?.let { throw it.cause }
        return result as T
    }

    override fun afterCompletion(state: Any?) {
        if (Thread.currentThread() != blockedThread) {
            timeSource()
            LockSupport.unpark(blockedThread) // else -- properly wakeup blocked thread
        }
    }

    override val isScopedCoroutine: Boolean
        get() = true
}
