/*
 * Exposes the active network as a property that reads ConnectivityManager.activeNetwork directly.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network

val ConnectivityManager.activeNetworkCompat: Network?
    get() = activeNetwork
