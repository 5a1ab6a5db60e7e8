package unnamed

/** A continuation interceptor that is one of this package's dispatchers. */
typealias CoroutineDispatcherHolder = TaskDispatcher
