package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * A cancellable piece of background work with a life cycle (new, active, completing, completed),
 * stored in a coroutine context under [Job.Key]. The copies of the coroutine machinery in this
 * package use it in place of the library's own Job.
 */
interface Job : CoroutineContext.Element {

    companion object Key : CoroutineContext.Key<Job>

    /** True while the job has started and is neither completed nor being cancelled. */
    val isActive: Boolean

    /** Cancels the job; a null [cause] means a plain cancellation. */
    fun cancel(cause: CancellationException? = null)

    /** The exception that describes why a cancelled or finished job is no longer active. */
    fun getCancellationException(): CancellationException

    /**
     * Registers [handler] to run once, with the failure cause or null, when the job completes; a
     * job that has already completed runs it at once. The returned handle unregisters it.
     */
    fun invokeOnCompletion(handler: (Throwable?) -> Unit): Refreshable
}

/** Creates an active job, a child of [parent] when one is given; it completes on complete(). */
fun Job(parent: Job? = null): CompletableScopeJob = ChildScopeJob(parent)
