/*
 * Reports whether the device is charging. The first value is read from the last battery broadcast
 * the system kept; later values come from the charging and discharging broadcasts, which the base
 * tracker listens for only while it has listeners.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Tracks whether the device is charging. */
class BatteryChargingTracker(context: Context, taskExecutor: TaskExecutor) :
    BroadcastStateTracker<Boolean>(context, taskExecutor) {

    override val intentFilter: IntentFilter
        get() = IntentFilter().apply {
            addAction(BatteryManager.ACTION_CHARGING)
            addAction(BatteryManager.ACTION_DISCHARGING)
        }

    override fun getInitialState(): Boolean {
        // Registering a null receiver only returns the sticky battery intent. If there is none,
        // charging is taken as false.
        val status = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: return false
        WorkLogger.get().debug(TAG, "battery status $status")
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    override fun stateOf(intent: Intent): Boolean? = when (intent.action) {
        BatteryManager.ACTION_CHARGING -> true
        BatteryManager.ACTION_DISCHARGING -> false
        else -> null
    }
}
