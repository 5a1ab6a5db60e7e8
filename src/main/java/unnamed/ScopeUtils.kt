package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * Thin wrappers that forward every argument to JobUtils unchanged; the cancellation exception may
 * be null.
 */
fun createScope(compositeJob: si1? = null): c90 =
    JobUtils.createJob(compositeJob)

fun ensureScopeActive(job: si1) =
    JobUtils.ensureActive(job)

fun cancelContext(context: CoroutineContext, e: CancellationException?) =
    JobUtils.cancelContextJob(context, e)

fun cancelChildren(context: CoroutineContext) =
    JobUtils.cancelChildren(context)
