/*
 * Queues blocks dispatched to one thread's event loop and runs one per processNextEvent call; a
 * dispatch from any other thread unparks the owner so it wakes.
 */
package unnamed

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

/** An event loop owned by [thread]: blocks dispatched from other threads wake it up. */
class ThreadEventLoop(private val thread: Thread) : EventLoop() {
    private val queue = ConcurrentLinkedQueue<Runnable>()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
        if (Thread.currentThread() !== thread) LockSupport.unpark(thread)
    }

    override fun processNextEvent(): Long {
        if (processUnconfinedEvent()) return 0L
        val task = queue.poll() ?: return Long.MAX_VALUE
        task.run()
        // Returns 0 while more blocks are queued, so the caller runs again at once, and
        // Long.MAX_VALUE once the queue is empty.
        return if (queue.isEmpty()) Long.MAX_VALUE else 0L
    }

    override fun shouldBeProcessedFromContext(): Boolean = Thread.currentThread() === thread

    override fun toString(): String = "ThreadEventLoop[${thread.name}]"
}
