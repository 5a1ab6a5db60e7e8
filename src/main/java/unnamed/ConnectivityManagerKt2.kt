package unnamed

import android.net.ConnectivityManager

/**
 * Plain alias for registerDefaultNetworkCallback, which needs Android API 24 or later.
 */
public inline fun ConnectivityManager.registerDefaultCallback(
	networkCallback: ConnectivityManager.NetworkCallback
) {
	registerDefaultNetworkCallback(networkCallback)
}
