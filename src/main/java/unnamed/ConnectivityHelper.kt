package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import ru.seltetia.android.pult.application.PultApp

/**
 * Watches the device's network connection for screens that cannot work offline (the open-orders
 * pool closes itself when the connection is lost). While at least one listener is registered, a
 * default-network callback is registered with the system; a lost network is reported to the
 * listeners on the main thread.
 */
object ConnectivityHelper {

    interface ConnectivityListener {
        /** The default network went away; [state] tells whether another one took its place. */
        fun onConnectionLost()
    }

    /** The connection at one moment. */
    class State(private val connected: Boolean) {
        fun isConnected(): Boolean = connected
    }

    /** The registered listeners; the system callback lives while this set is not empty. */
    class Listeners internal constructor() {
        private val items = CopyOnWriteArrayList<ConnectivityListener>()

        fun addListener(listener: ConnectivityListener) {
            if (items.addIfAbsent(listener) && items.size == 1) {
                register()
            }
        }

        fun removeListener(listener: ConnectivityListener) {
            if (items.remove(listener) && items.isEmpty()) {
                unregister()
            }
        }

        internal fun notifyLost() {
            items.forEach { it.onConnectionLost() }
        }
    }

    @JvmStatic
    val instance: ConnectivityHelper
        get() = this

    @JvmField
    val listeners = Listeners()

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var callback: ConnectivityManager.NetworkCallback? = null

    private fun manager(): ConnectivityManager? =
        PultApp.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /** Whether the device has a connected network now. */
    @Suppress("DEPRECATION")
    fun state(): State {
        val info = manager()?.activeNetworkInfo
        return State(info != null && info.isConnected)
    }

    private fun register() {
        val manager = manager() ?: return
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                handler.post { listeners.notifyLost() }
            }
        }
        try {
            manager.registerDefaultNetworkCallback(networkCallback)
            callback = networkCallback
        } catch (e: RuntimeException) {
            Logger.log("ConnectivityHelper", "network callback not registered: ${e.message}")
        }
    }

    private fun unregister() {
        val registered = callback ?: return
        callback = null
        try {
            manager()?.unregisterNetworkCallback(registered)
        } catch (e: RuntimeException) {
            Logger.log("ConnectivityHelper", "network callback not unregistered: ${e.message}")
        }
    }
}
