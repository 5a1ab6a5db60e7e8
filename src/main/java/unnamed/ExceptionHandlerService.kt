package unnamed

/** The exception handlers found through ServiceLoader (see [services]). */
typealias ExceptionHandlerService = kotlinx.coroutines.CoroutineExceptionHandler
