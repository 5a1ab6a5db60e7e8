package unnamed

/**
 * Holds callbacks and invokes them from the last one to the first.
 */
class CallbackRegistry {

    val callbacks = ArrayList<Callback>()

    fun invokeAll() {
        // Runs in reverse order, so the latest callback runs first. Entries appended during the
        // loop are not reached.
        for (i in callbacks.lastIndex downTo 0) {
            callbacks[i].invoke()
        }
    }
}
