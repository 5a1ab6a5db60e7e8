package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public fun <T> runBlocking(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineContextProvider.() -> T
): T {
    // The calling thread is handed to the blocking coroutine along with the event loop.
    val currentThread = Thread.currentThread()
    val contextInterceptor = context[ContinuationInterceptor]
    val eventLoop: EventLoop?
    val newContext: CoroutineContext
    if (contextInterceptor == null) {
        // no dispatcher in the context
        eventLoop = EventLoopHolder.getOrCreateEventLoop()
        // The event loop is added to the context, so it becomes the interceptor the block runs on.
        newContext = CoroutineContextHelper.forScope(EmptyCoroutineScope,
            context + eventLoop)
    } else {
        // reuse the interceptor when it is an EventLoop that should be processed from this context
        eventLoop = (contextInterceptor as? EventLoop)?.let {
            if (it.shouldBeProcessedFromContext()) it else EventLoopHolder.getEventLoop()
        } ?: EventLoopHolder.getEventLoop()
        newContext = CoroutineContextHelper.forScope(EmptyCoroutineScope, context)
    }
    val coroutine = BlockingEventLoopCoroutine<T>(newContext, currentThread, eventLoop)
    // Starts the block with the coroutine as both the coroutine and its receiver.
    coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
    return coroutine.joinBlocking()
}
