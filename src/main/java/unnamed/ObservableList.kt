package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the app's singletons that tell registered listeners about changes (balance, config,
 * geozone mode, distances). Listeners may add or remove themselves while being notified.
 */
open class ObservableList<T> {
    private val items = CopyOnWriteArrayList<T>()

    /** The registered listeners, in the order they were added. */
    @get:JvmName("listenerList")
    val listeners: List<T>
        get() = items

    fun listeners(): List<T> = items

    fun getListeners(): List<T> = items

    fun hasListeners(): Boolean = items.isNotEmpty()

    /** Adds [listener] once; adding it again changes nothing. */
    fun addListener(listener: T) {
        items.addIfAbsent(listener)
    }

    fun removeListener(listener: T) {
        items.remove(listener)
    }
}
