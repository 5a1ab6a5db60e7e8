package unnamed

/**
 * Creates a new [ThreadLocal]; the [name] is not used.
 */
fun <T> createThreadLocal(name: Symbol): ThreadLocal<T> =
    ThreadLocal()
