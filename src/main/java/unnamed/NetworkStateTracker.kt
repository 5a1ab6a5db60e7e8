/*
 * Publishes the active network's state as an observable value. It reads connectivity, validation,
 * metering and roaming from ConnectivityManager through readState. The system's default-network
 * callback is registered when the first listener is added and unregistered when the last one is
 * removed. Between those calls, each capability change or lost network recomputes the whole state.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/** Tracks the state of the active network through ConnectivityManager's default-network callback. */
fun NetworkStateTracker(context: Context, taskExecutor: TaskExecutor): ObservableState<NetworkState> =
    DefaultNetworkStateTracker(context, taskExecutor)

private class DefaultNetworkStateTracker(context: Context, taskExecutor: TaskExecutor) :
    ObservableState<NetworkState>(context, taskExecutor) {

    private val connectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Both events ignore the network and capabilities they are given and reread the active
    // network, so the state reflects what is active after the event.
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            setState(readState())
        }

        override fun onLost(network: Network) {
            setState(readState())
        }
    }

    override fun getInitialState(): NetworkState = readState()

    @Suppress("DEPRECATION")
    private fun readState(): NetworkState {
        // Connection and roaming come from NetworkInfo; with no active network it is null, so
        // isConnected and isNotRoaming are false. Capabilities may also be null, and then
        // isValidated is false.
        val info = connectivityManager.activeNetworkInfo
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return NetworkState(
            isConnected = info != null && info.isConnected,
            isValidated = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true,
            isMetered = connectivityManager.isActiveNetworkMetered,
            isNotRoaming = info != null && !info.isRoaming
        )
    }

    override fun onFirstListenerAdded() {
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun onLastListenerRemoved() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
