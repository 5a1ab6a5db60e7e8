package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** A tracked state that follows system broadcasts while it has listeners. */
abstract class BroadcastStateTracker<T>(context: Context, taskExecutor: TaskExecutor) :
    ObservableState<T>(context, taskExecutor) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stateOf(intent)?.let { setState(it) }
        }
    }

    abstract val intentFilter: IntentFilter

    /** The state a broadcast announces, or null for a broadcast that says nothing. */
    abstract fun stateOf(intent: Intent): T?

    override fun onFirstListenerAdded() {
        WorkLogger.get().debug(BroadcastReceiverTag.TAG, "${javaClass.simpleName}: registering receiver")
        appContext.registerReceiver(receiver, intentFilter)
    }

    override fun onLastListenerRemoved() {
        WorkLogger.get().debug(BroadcastReceiverTag.TAG, "${javaClass.simpleName}: unregistering receiver")
        appContext.unregisterReceiver(receiver)
    }
}
