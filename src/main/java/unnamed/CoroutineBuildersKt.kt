/*
 * Coroutine builders that derive a context from a CoroutineContextProvider, create a coroutine
 * object suited to the requested start mode and start it with the block bound to the provider
 * receiver. withContext instead picks one of three ways to run a block, depending on how the
 * combined context differs from the caller's.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun <T> async(
    scope: CoroutineContextProvider,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineContextProvider.() -> T,
): AwaitableJob<T> {
    val newContext = CoroutineContextHelper.forScope(scope, context)
    // Lazy starts get a coroutine that keeps the block so it can run later; otherwise a plain
    // deferred coroutine is created and the block is passed straight to start.
    val coroutine: DeferredCoroutine<T> =
        if (start.isLazy()) StartableCoroutine(newContext, block) else DeferredCoroutine(
            newContext,
            true
        )
    coroutine.start(start, coroutine, block)
    return coroutine
}

fun launch(
    scope: CoroutineContextProvider,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineContextProvider.() -> Unit,
): Job {
    val newContext = CoroutineContextHelper.forScope(scope, context)
    val coroutine: AbstractCoroutine<Unit> = if (start.isLazy()) {
        LazyJobCoroutine(newContext, block)
    } else {
        JobCoroutine(newContext, true)
    }
    coroutine.start(start, coroutine, block)
    return coroutine
}

suspend fun <T> withContext(
    context: CoroutineContext,
    block: suspend CoroutineContextProvider.() -> T,
): T {
    // Each branch's last expression is handed back through suspendCoroutineUninterceptedOrReturn:
    // the suspension marker suspends the caller until uCont is resumed, and any other value
    // becomes the result at once.
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val oldContext = uCont.context
        val newContext = CoroutineContextHelper.combine(oldContext, context)
        cancelCoroutine(newContext)
        if (newContext === oldContext) {
            // Same context: run the block in place
            var coroutine = ScopeCoroutine(newContext, uCont)
            startUndispatched(coroutine, coroutine, block)
        } else if (newContext[ContinuationInterceptor.Key] == oldContext[ContinuationInterceptor.Key]) {
            // Same interceptor: run undispatched with the new thread context installed
            val dispatcherContext = ThreadLocalContinuation<T>(newContext, uCont)
            val oldValue = ThreadContextUtils.updateThreadContext(dispatcherContext.context, null)
            try {
                startUndispatched(dispatcherContext, dispatcherContext, block)
            } finally {
                // Restoring in finally puts the thread's previous context back even when the block
                // throws.
                ThreadContextUtils.restoreThreadContext(dispatcherContext.context, oldValue)
            }
        } else {
            // Different interceptor: dispatch the block and wait for its result
            val coroutine = DispatchingCoroutine<T>(newContext, uCont)
            block.startCoroutineSafely(coroutine, coroutine)
            coroutine.getResult()
        }
    }
}
