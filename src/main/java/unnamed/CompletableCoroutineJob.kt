package unnamed

/** A [CoroutineJob] that is finished by its owner rather than by a running block. */
interface CompletableCoroutineJob : CoroutineJob {
    /** Completes the job normally; false when it had already completed. */
    fun complete(): Boolean

    /** Completes the job with [exception]; false when it had already completed. */
    fun completeExceptionally(exception: Throwable): Boolean
}
