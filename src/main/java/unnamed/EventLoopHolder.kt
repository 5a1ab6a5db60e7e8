/*
 * Keeps one EventLoop per thread in thread-local storage. On a thread's first call,
 * getOrCreateEventLoop builds one with eventLoop() and stores it, so later calls on that thread
 * get the same loop until it is cleared or replaced.
 */
package unnamed

object EventLoopHolder {

    private val threadLocalEventLoop = createThreadLocal<EventLoop?>(Symbol("ThreadLocalEventLoop"))

    fun getEventLoop(): EventLoop? {
        return threadLocalEventLoop.get()
    }

    fun getOrCreateEventLoop(): EventLoop {
        var eventLoop = threadLocalEventLoop.get()
        if (eventLoop == null) {
            eventLoop = unnamed.eventLoop()
            threadLocalEventLoop.set(eventLoop)
        }
        return eventLoop
    }

    fun clearEventLoop() {
        threadLocalEventLoop.set(null)
    }

    fun setEventLoop(eventLoop: EventLoop) {
        threadLocalEventLoop.set(eventLoop)
    }
}
