package unnamed

/**
 * Joins this exception with [other], thrown while handling it: the same exception stays as is,
 * otherwise a RuntimeException caused by [other] carries this one as suppressed.
 */
fun Throwable.combine(other: Throwable): Throwable {
    if (this === other) return this
    return RuntimeException("Exception while trying to handle coroutine exception", other).also {
        it.addSuppressed(this)
    }
}
