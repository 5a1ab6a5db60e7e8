/*
 * A cancellation exception tied to a job. It records no stack trace and compares by message, job
 * and cause.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.jvm.JvmField

public class JobCancellationException(
    message: String,
    cause: Throwable?,
    @JvmField
    @Transient
    public val job: Job
) : CancellationException(message) {
    init {
        if (cause != null) initCause(cause)
    }

    override fun fillInStackTrace(): Throwable {
        // An empty array replaces the trace, so no frames are captured.
        stackTrace = emptyArray()
        return this
    }

    override fun equals(other: Any?): Boolean = other === this ||
            other is JobCancellationException && other.message == message && other.job == job && other.cause == cause

    /**
     * The !! holds because the constructor passes a non-null message.
     */
    override fun hashCode(): Int =
        (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String =
        "${super.toString()}; job=$job"
}
