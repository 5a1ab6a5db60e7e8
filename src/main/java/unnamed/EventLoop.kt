package unnamed

/**
 * A dispatcher whose queued blocks run in one thread when that thread asks for them
 * ([processNextEvent]). It also keeps the unconfined tasks queued while an unconfined loop runs.
 */
abstract class EventLoop : TaskDispatcher() {
    private var useCount = 0L
    private var unconfinedQueue: ArrayDeque<DispatchedTask<*>>? = null

    /** Runs one queued block; returns 0 when more may be waiting, else how long to park (ns). */
    open fun processNextEvent(): Long = if (processUnconfinedEvent()) 0L else Long.MAX_VALUE

    /** True when a loop found in a context may be used by runBlocking on this thread. */
    open fun shouldBeProcessedFromContext(): Boolean = false

    fun processUnconfinedEvent(): Boolean {
        val task = unconfinedQueue?.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    internal fun dispatchUnconfined(task: DispatchedTask<*>) {
        val queue = unconfinedQueue ?: ArrayDeque<DispatchedTask<*>>().also { unconfinedQueue = it }
        queue.addLast(task)
    }

    val isUnconfinedLoopActive: Boolean
        get() = useCount >= delta(true)

    fun incrementUseCount(unconfined: Boolean = false) {
        useCount += delta(unconfined)
    }

    fun decrementUseCount(unconfined: Boolean = false) {
        useCount -= delta(unconfined)
        if (useCount <= 0) onUnused()
    }

    /** Runs when the last user left the loop; by default the thread's loop is dropped. */
    protected open fun onUnused() {
        if (EventLoopHolder.getEventLoop() === this) EventLoopHolder.clearEventLoop()
    }

    private fun delta(unconfined: Boolean): Long = if (unconfined) 1L shl 32 else 1L
}
