/*
 * Wraps the outcome of a channel operation in one unboxed holder. On success the holder is the
 * value itself; otherwise it is the shared FAILED marker or a Closed marker carrying the close
 * cause, and Closed is itself a Failed.
 */
package unnamed

@kotlin.jvm.JvmInline
value class ChannelResult<out T> @PublishedApi internal constructor(internal val holder: Any?) {
    companion object {
        @JvmField
        public val FAILED: Failed = Failed()

        public fun <E> success(value: E): ChannelResult<E> = ChannelResult(value)
        public fun <E> closed(cause: Throwable?): ChannelResult<E> =
            ChannelResult(Closed(cause))
    }

    open class Failed {
        override fun toString(): String = "Failed"
    }

    public class Closed(@JvmField public val cause: Throwable?): Failed() {
        /**
         * Two Closed markers are equal when their causes are equal, and a null cause hashes to 0
         * through Kotlin's nullable hashCode.
         */
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }

    override fun toString(): String =
        if (holder is Closed) holder.toString() else "Value(${holder})"
}
