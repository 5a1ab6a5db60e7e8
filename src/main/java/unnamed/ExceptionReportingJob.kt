/*
 * Coroutine that passes each job exception, with its context, to CoroutineExceptionHandlers and
 * always returns true.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

open class ExceptionReportingJob(context: CoroutineContext, active: Boolean) : AbstractCoroutine<Unit>(context, true, active) {
    public override fun handleJobException(exception: Throwable): Boolean {
        CoroutineExceptionHandlers.handleCoroutineException(context, exception)
        return true
    }
}
