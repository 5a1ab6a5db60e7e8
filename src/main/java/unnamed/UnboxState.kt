package unnamed

/**
 * The final value of a job's [CoroutineJobImpl.state]. Jobs of this package store their final
 * value as it is (no box), so the state itself is returned.
 */
fun Any?.unboxState(): Any? = this
