package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import ru.seltetia.android.pult.application.PultApp
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the device's network connection for the screens that draw server data (the map tab):
 * the connection was lost, came back, or switched between metered (mobile traffic) and unmetered.
 * The system's default-network callback is registered while anyone listens; listeners are told on
 * the main thread.
 */
object ConnectivityHandler {

    interface Listener {
        /** The connection changed between metered (mobile traffic) and unmetered. */
        fun onTrafficChanged()

        /** The connection is back: what was shown may be loaded anew. */
        fun onSettingsChanged()

        /** The connection was lost: layers drawn from server data are dropped. */
        fun onLayerReset()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val handler = Handler(Looper.getMainLooper())
    private var manager: ConnectivityManager? = null
    private var metered: Boolean? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            handler.post { listeners.forEach { it.onSettingsChanged() } }
        }

        override fun onLost(network: Network) {
            metered = null
            handler.post { listeners.forEach { it.onLayerReset() } }
        }

        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            val now = !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            val before = metered
            metered = now
            if (before != null && before != now) {
                handler.post { listeners.forEach { it.onTrafficChanged() } }
            }
        }
    }

    /** Whether the current connection is metered; null while none is known. */
    fun isMetered(): Boolean? = metered

    object Events {
        fun addListener(listener: Listener) {
            listeners.addIfAbsent(listener)
            register()
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
            if (listeners.isEmpty()) unregister()
        }
    }

    @Synchronized
    private fun register() {
        if (manager != null) return
        val context = PultApp.getAppContext() ?: return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        // Without the network-state permission the callback cannot be registered; the listeners
        // then hear nothing.
        runCatching { cm.registerDefaultNetworkCallback(callback) }.onSuccess { manager = cm }
    }

    @Synchronized
    private fun unregister() {
        val cm = manager ?: return
        manager = null
        metered = null
        runCatching { cm.unregisterNetworkCallback(callback) }
    }
}
