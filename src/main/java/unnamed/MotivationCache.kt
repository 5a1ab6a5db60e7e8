package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The motivation programmes of the driver, as the map screen shows them. They come with the
 * driver config ([AppConfigCache]); this cache turns each config answer into [Data] for its
 * listeners and keeps the last one.
 */
object MotivationCache {

    /** The programmes running now ([items]) and all programmes offered. */
    class Data(private val working: List<MotivationItem>, val all: List<MotivationItem>) {
        fun items(): List<MotivationItem> = working
    }

    interface Listener {
        fun onLoadStart()

        fun onLoaded(data: Data?)

        /** The config could not be loaded; null when the server could not be reached. */
        fun onError(error: ErrorCatalog.ErrorInfo?)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    private val configListener = object : AppConfigCache.Listener {
        override fun onLoadStart() {
            listeners.forEach { it.onLoadStart() }
        }

        override fun onLoaded(data: AppConfigCache.Snapshot?) {
            val converted = data?.let { Data(it.working, it.all) }
            listeners.forEach { it.onLoaded(converted) }
        }

        override fun onError(error: ErrorCatalog.ErrorInfo?) {
            listeners.forEach { it.onError(error) }
        }
    }

    @JvmStatic
    val instance: MotivationCache
        get() = this

    fun addListener(listener: Listener) {
        if (listeners.isEmpty()) {
            AppConfigCache.addListener(configListener)
        }
        listeners.addIfAbsent(listener)
        AppConfigCache.refresh()
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            AppConfigCache.removeListener(configListener)
        }
    }

    /** The last programmes received, null before the first config answer. */
    fun lastData(): Data? = AppConfigCache.getCachedData()?.let { Data(it.working, it.all) }

    /**
     * The driver is barred from motivation programmes: bit 1 of the config's "bl" field of the
     * last answer.
     */
    fun isBlocked(): Boolean = AppConfigCache.ready
}
