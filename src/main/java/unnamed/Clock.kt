package unnamed

/** A source of the current time. */
abstract class Clock {
    abstract fun now(): Long
}
