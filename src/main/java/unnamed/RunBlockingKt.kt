package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public fun <T> runBlocking(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend je0.() -> T
): T {
    // The calling thread is handed to lp along with the event loop.
    val currentThread = Thread.currentThread()
    val contextInterceptor = context[ContinuationInterceptor]
    val eventLoop: xu0
    val newContext: CoroutineContext
    if (contextInterceptor == null) {
        // no dispatcher in the context
        eventLoop = kp3.a.b()
        // The event loop is added to the context, so it becomes the interceptor the block runs on.
        newContext = ce0.d(u61.a,
            context + eventLoop)
    } else {
        // reuse the interceptor when it is an xu0 and n0() holds
        eventLoop = (contextInterceptor as? xu0)?.let {
            if (it.n0()) it else kp3.a.a()
        } ?: kp3.a.a()
        newContext = ce0.d(u61.a, context)
    }
    val coroutine = lp<T>(newContext, currentThread, eventLoop)
    // Starts the block with lp as both the coroutine and its receiver.
    coroutine.E0(le0.DEFAULT, coroutine, block)
    return coroutine.F0()
}
