/*
 * Decides how a DispatchedTask hands its result to its delegate continuation. dispatch sends the
 * task to the delegate's dispatcher when possible, and runs it on the thread's event loop when no
 * dispatch is needed. In every other case it calls resume, which turns the taken state into a
 * Result and resumes the delegate, inside the continuation's thread context when undispatched.
 */
package unnamed

import kotlin.coroutines.Continuation
import unnamed.ThreadContextUtils.NO_THREAD_ELEMENTS
import unnamed.ThreadContextUtils.restoreThreadContext
import unnamed.ThreadContextUtils.updateThreadContext

internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    // Mode 4 is treated as undispatched; the properties below count 1 and 2 as cancellable and 2
    // as reusable.
    val undispatched = mode == 4
    // Direct dispatch needs matching cancellability: mode 2 with resumeMode 1 qualifies, while
    // mode 0 with resumeMode 1 falls through to resume.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            resumeUnconfined()
        }
    } else {
        resume(delegate, undispatched)
    }
}

internal val Int.isReusableMode: Boolean get() = this == 2
internal val Int.isCancellableMode: Boolean get() = this == 1 || this == 2

internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    val state = takeState()
    var exception = getExceptionalResult(state)
    val result = if (exception != null)
        Result.failure(exception)
    else
        Result.success(getSuccessfulResult<T>(state))

    if (undispatched) {
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val countOrElement = dispatched.countOrElement
        val context = continuation.context
        // resume inside the continuation's thread context and restore it afterwards
        val oldValue = updateThreadContext(context, countOrElement)
        // A completion is set up only when updateThreadContext installed elements, and in finally
        // it decides whether the old context is restored.
        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
            CoroutineContextHelper.updateUndispatchedCompletion(continuation, context, oldValue)
        } else {
            null
        }
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            if (undispatchedCompletion == null || undispatchedCompletion.releaseThreadLocal()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

internal fun DispatchedTask<*>.resumeUnconfined() {
    val eventLoop = EventLoopHolder.getOrCreateEventLoop()
    // A loop already running unconfined queues the task, and the drain loop below runs it.
    if (eventLoop.isUnconfinedLoopActive) {
        eventLoop.dispatchUnconfined(this)
    } else {
        // The use count rises before resuming and drops in finally, so it balances even when
        // resume throws; any throwable goes to handleFatalException.
        eventLoop.incrementUseCount(true)
        try {
            resume(delegate, true)
            // drain the queued unconfined tasks
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (exception: Throwable) {
            handleFatalException(exception, null)
        } finally {
            eventLoop.decrementUseCount(true)
        }
    }
}
