package unnamed

/** Something waiting in a slot of a [Segment], told when that slot is cancelled. */
interface Waiter {
    fun invokeOnCancellation(segment: Segment<*>, index: Int)
}
