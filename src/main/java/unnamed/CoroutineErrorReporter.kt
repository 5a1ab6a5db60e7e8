package unnamed

import kotlin.coroutines.CoroutineContext

internal object CoroutineErrorReporter {

    /**
     * Passes the uncaught [exception] in the given [context] to every registered handler
     * and then reports it.
     */
    @JvmStatic
    fun reportException(context: CoroutineContext, exception: Throwable) {
        for (handler in services) {
            // use try-catch to ensure that an exception in one handler does not leave the other unnotified
            try {
                handler.handleException(context, exception)
            } catch (t: Throwable) {
                // The handler's failure is reported together with the original, and the loop goes
                // on.
                reportUncaught(exception.combine(t))
            }
        }
        // Attaching the context is best effort. A failure here must not stop the final report.
        try {
            val coroutineException = ContextException(context)
            exception.addSuppressed(coroutineException)
        } catch (t: Throwable) {
        }
        reportUncaught(exception)
    }
}
