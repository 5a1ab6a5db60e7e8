package unnamed

/**
 * Keeps the elements sent to a broadcast channel: with [capacity] -1 (conflated) only the latest
 * one, otherwise at most [capacity] of the newest.
 */
class BroadcastChannelCore<E>(val capacity: Int) {
    private val lock = Any()
    private val buffer = ArrayDeque<E>()

    suspend fun send(item: E) {
        synchronized(lock) {
            if (capacity == -1) {
                buffer.clear()
            } else if (capacity > 0 && buffer.size >= capacity) {
                buffer.removeFirst()
            }
            buffer.addLast(item)
        }
    }
}
