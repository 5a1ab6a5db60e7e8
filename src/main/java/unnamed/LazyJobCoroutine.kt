package unnamed

/** The coroutine launch() creates for a lazy start: its block runs when the job is started. */
typealias LazyJobCoroutine = CoroutineStarter
