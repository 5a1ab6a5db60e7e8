/*
 * Holds a nullable cancellable continuation and forwards segment cancellation registration to it,
 * so segments must be set before invokeOnCancellation runs.
 */
package unnamed

import kotlin.jvm.JvmField

class SegmentHolder<E>: Waiter {

    @JvmField
    var segments: CancellableContinuation<ChannelResult<out E>>? = null

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        segments!!.invokeOnCancellation(segment, index)
    }
}
