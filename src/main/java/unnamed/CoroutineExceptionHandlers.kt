package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

/** Routes an uncaught coroutine exception. */
object CoroutineExceptionHandlers {

    /**
     * Hands [exception] to the CoroutineExceptionHandler of [context]; without one, or when that
     * handler fails, it is reported through [CoroutineErrorReporter].
     */
    @JvmStatic
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        val handler = context[CoroutineExceptionHandler]
        if (handler != null) {
            try {
                handler.handleException(context, exception)
                return
            } catch (t: Throwable) {
                CoroutineErrorReporter.reportException(context, exception.combine(t))
                return
            }
        }
        CoroutineErrorReporter.reportException(context, exception)
    }
}
