package unnamed

/** Reads the time source of the coroutine machinery, the monotonic [NanoClock], in nanoseconds. */
fun timeSource(): Long = NanoClock.now()
