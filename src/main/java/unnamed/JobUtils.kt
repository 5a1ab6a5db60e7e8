/*
 * Helpers that create jobs and cancel or check a context's job; the context helpers do nothing
 * when no job is present.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

fun createJob(parent: CoroutineJob): CompletableCoroutineJob {
    return CoroutineJobImpl(parent)
}

fun createJobWithDefault(job: CoroutineJob? = null): CompletableCoroutineJob {
    return createScope(job)
}

fun CoroutineContext.cancelContextJob(cause: CancellationException?) {
    this[CoroutineJob.Key]?.cancel(cause)
}

/**
 * Throws the job's cancellation exception once the job is inactive.
 */
fun CoroutineJob.ensureActive() {
    if (!isActive) {
        throw getCancellationException()
    }
}

fun CoroutineContext.cancelChildren() {
    this[CoroutineJob.Key]?.let { cancelScope(it) }
}
