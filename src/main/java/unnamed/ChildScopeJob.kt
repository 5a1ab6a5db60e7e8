package unnamed

/** A plain job for a scope, a child of [parent] when one is given. */
class ChildScopeJob(parent: Job?) : CoroutineJobImpl(parent), CompletableScopeJob
