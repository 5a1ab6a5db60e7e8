package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * A broadcast receiver for the app's own broadcasts that knows whether it is registered, so it is
 * registered at most once and unregistering an unregistered one does nothing.
 */
abstract class ReceiverBase : BroadcastReceiver() {

    private var registeredWith: Context? = null

    fun register(context: Context?, filter: IntentFilter) {
        if (context == null || registeredWith != null) return
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
        registeredWith = context
    }

    fun unregister(context: Context) {
        if (registeredWith == null) return
        runCatching { context.unregisterReceiver(this) }
        registeredWith = null
    }
}
