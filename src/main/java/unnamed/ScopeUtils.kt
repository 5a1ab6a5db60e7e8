package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * Thin wrappers that forward every argument to the JobUtils functions unchanged; the cancellation exception may
 * be null.
 */
fun createScope(compositeJob: CoroutineJob? = null): CompletableCoroutineJob =
    CoroutineJobImpl(compositeJob)

fun ensureScopeActive(job: CoroutineJob) =
    job.ensureActive()

fun cancelContext(context: CoroutineContext, e: CancellationException?) =
    context.cancelContextJob(e)

fun cancelChildren(context: CoroutineContext) =
    context.cancelChildren()
