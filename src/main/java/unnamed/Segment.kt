package unnamed

import java.util.concurrent.atomic.AtomicInteger

/**
 * A node holding [numberOfSlots] waiting slots; once every slot was cancelled the segment is
 * removed from its list.
 */
abstract class Segment<S : Segment<S>>(@JvmField val index: Long, prev: S?) : Node<S>(prev) {
    private val cancelledSlots = AtomicInteger()

    abstract val numberOfSlots: Int

    /** True once every slot was cancelled (the tail is never taken out). */
    val isRemoved: Boolean
        get() = cancelledSlots.get() >= numberOfSlots && next != null

    /** The waiter in slot [index] was cancelled with [cause]. */
    fun onCancellation(index: Int, cause: Throwable?) {
        require(index in 0 until numberOfSlots) { "Slot $index is not in this segment (cause: $cause)" }
        if (cancelledSlots.incrementAndGet() >= numberOfSlots) unlink()
    }
}
