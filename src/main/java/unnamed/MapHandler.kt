package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reaches every map screen that is showing: a map screen registers while its view exists and is told when the
 * car icon has to be drawn anew (the car class or city of the account changed).
 */
object MapHandler {

    interface Listener {
        fun refreshCarIcon(city: Int, typeAutoId: Int)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    /** A listener is kept once, however often it is added. */
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Tells every registered map screen that the car icon for this city and car class must be redrawn. */
    fun refreshCarIcon(city: Int, typeAutoId: Int) {
        listeners.forEach { it.refreshCarIcon(city, typeAutoId) }
    }
}
