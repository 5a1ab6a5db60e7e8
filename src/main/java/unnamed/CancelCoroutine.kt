package unnamed

import kotlin.coroutines.CoroutineContext

/** Throws the job's cancellation exception when the job of [context] is no longer active. */
fun cancelCoroutine(context: CoroutineContext) {
    val job = context[Job] ?: return
    if (!job.isActive) throw job.getCancellationException()
}
