package unnamed

/** A failure inside the coroutine machinery itself. */
class CoroutinesInternalError(message: String, cause: Throwable) : Error(message, cause)
