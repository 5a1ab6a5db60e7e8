/*
 * A deprecated wrapper that forwards suspending sends to a BroadcastChannelCore, which is built
 * with the argument -1 when none is given.
 */
package unnamed

@Deprecated("ConflatedBroadcastChannel is deprecated in the favour of SharedFlow and is no longer supported", level = DeprecationLevel.WARNING)
class BroadcastChannelWrapper<E>(private val channel: BroadcastChannelCore<E>) {
    constructor() : this(BroadcastChannelCore<E>(-1))

    suspend fun send(item: E) {
        channel.send(item)
    }
}
