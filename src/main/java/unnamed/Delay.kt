package unnamed

/** A dispatcher or service that can resume a continuation after a delay. */
interface Delay {
    /** Resumes [continuation] with Unit after [timeMillis] unless it is cancelled first. */
    fun delay(timeMillis: Long, continuation: CancellableContinuation<Unit>)
}
