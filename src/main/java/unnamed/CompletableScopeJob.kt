package unnamed

/** The job handed out for a scope by createScope(parent): finished by its owner. */
interface CompletableScopeJob : Job {
    /** Completes the job normally; false when it had already completed. */
    fun complete(): Boolean

    /** Completes the job with [exception]; false when it had already completed. */
    fun completeExceptionally(exception: Throwable): Boolean
}
