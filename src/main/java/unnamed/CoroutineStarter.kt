/*
 * A job whose block runs with this job as receiver and as completion. The coroutine is created
 * suspended at construction and resumes only in onStart.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class CoroutineStarter(parentContext: CoroutineContext, block: suspend CoroutineContextProvider.() -> Unit)
    : ExceptionReportingJob(parentContext, false) {

    private val continuation = block.createCoroutineUnintercepted(receiver = this, completion = this)

    override fun onStart() = continuation.resumeUnitSafely(this)
}
