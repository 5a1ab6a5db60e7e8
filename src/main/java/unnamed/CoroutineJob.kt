package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * The job as the scope helpers see it. Every job of this package is a CoroutineJob, and [Key]
 * is the same context key as [Job.Key], so either key finds the job of a context.
 */
interface CoroutineJob : Job {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val Key: CoroutineContext.Key<CoroutineJob> = Job.Key as CoroutineContext.Key<CoroutineJob>
    }
}
