package unnamed

/** Thrown when a handler for an element that could not be delivered fails. */
class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)
