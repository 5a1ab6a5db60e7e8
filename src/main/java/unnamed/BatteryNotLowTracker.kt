/*
 * Reports whether the battery is not low. The first value comes from the sticky battery broadcast;
 * later values come from the system's battery-okay and battery-low broadcasts, received while
 * listeners are registered.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Tracks whether the battery is not low (above 15 % or charging). */
class BatteryNotLowTracker(context: Context, taskExecutor: TaskExecutor) :
    BroadcastStateTracker<Boolean>(context, taskExecutor) {

    override val intentFilter: IntentFilter
        get() = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_OKAY)
            addAction(Intent.ACTION_BATTERY_LOW)
        }

    override fun getInitialState(): Boolean {
        val intent = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return false
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // The level is divided by the scale: 12 of 100 gives 0.12, so the result is false unless
        // the status is unknown. With no scale, the percent is 0.
        val percent = if (scale > 0) level / scale.toFloat() else 0f
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || percent > 0.15f
    }

    override fun stateOf(intent: Intent): Boolean? = when (intent.action) {
        Intent.ACTION_BATTERY_OKAY -> true
        Intent.ACTION_BATTERY_LOW -> false
        else -> null
    }
}
