/*
 * Reports as a boolean whether device storage is not low, read from the storage-low and storage-OK
 * broadcasts.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Tracks whether the device storage is not low. */
@Suppress("DEPRECATION")
class StorageNotLowTracker(context: Context, taskExecutor: TaskExecutor) :
    BroadcastStateTracker<Boolean>(context, taskExecutor) {

    override val intentFilter: IntentFilter
        get() = IntentFilter().apply {
            addAction(Intent.ACTION_DEVICE_STORAGE_OK)
            addAction(Intent.ACTION_DEVICE_STORAGE_LOW)
        }

    override fun getInitialState(): Boolean {
        // Registering a null receiver only returns the last sticky broadcast matching the filter.
        // With none stored, the storage is taken to be fine.
        val intent = appContext.registerReceiver(null, intentFilter) ?: return true
        return intent.action != Intent.ACTION_DEVICE_STORAGE_LOW
    }

    override fun stateOf(intent: Intent): Boolean? = when (intent.action) {
        Intent.ACTION_DEVICE_STORAGE_OK -> true
        Intent.ACTION_DEVICE_STORAGE_LOW -> false
        else -> null
    }
}
