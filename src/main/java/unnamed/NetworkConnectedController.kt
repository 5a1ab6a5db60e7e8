/*
 * Reports work that needs a connected network as blocked while the network is down. On Android O
 * and later it also blocks while the connection is not validated.
 */
package unnamed

import android.os.Build

/**
 * A [ConstraintController] for [NetworkState].
 */
@Suppress("DEPRECATION")
internal class NetworkConnectedController(tracker: Tracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {
    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
    }

    override fun isConstrained(value: NetworkState): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            !value.isConnected || !value.isValidated
        } else !value.isConnected
    }
}
