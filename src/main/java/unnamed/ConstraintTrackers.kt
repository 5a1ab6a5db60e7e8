/*
 * Holds four state trackers in one object: battery charging, battery not low, network state and
 * storage not low. Any tracker not passed in is built from the application context and the given
 * task executor, so a caller can swap in its own tracker for any one of them.
 */
package unnamed

import android.content.Context

class ConstraintTrackers @JvmOverloads constructor(
    context: Context,
    taskExecutor: TaskExecutor,
    batteryChargingTracker: ObservableState<Boolean> = BatteryChargingTracker(context.applicationContext, taskExecutor),
    batteryNotLowTracker: BatteryNotLowTracker = BatteryNotLowTracker(context.applicationContext, taskExecutor),
    networkStateTracker: ObservableState<NetworkState> = NetworkStateTracker(context.applicationContext, taskExecutor),
    storageNotLowTracker: ObservableState<Boolean> = StorageNotLowTracker(context.applicationContext, taskExecutor)
) {
    val batteryChargingTracker: ObservableState<Boolean>
    val batteryNotLowTracker: BatteryNotLowTracker
    val networkStateTracker: ObservableState<NetworkState>
    val storageNotLowTracker: ObservableState<Boolean>

    /**
     * Each constructor argument is stored once in a read-only property, so the trackers stay the
     * same for the object's lifetime.
     */
    init {
        this.batteryChargingTracker = batteryChargingTracker
        this.batteryNotLowTracker = batteryNotLowTracker
        this.networkStateTracker = networkStateTracker
        this.storageNotLowTracker = storageNotLowTracker
    }
}
