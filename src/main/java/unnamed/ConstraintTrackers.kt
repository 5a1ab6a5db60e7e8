package unnamed

import android.content.Context

class ConstraintTrackers @JvmOverloads constructor(
    context: Context,
    taskExecutor: nl3,
    batteryChargingTracker: ic0<Boolean> = no(context.applicationContext, taskExecutor),
    batteryNotLowTracker: qo = qo(context.applicationContext, taskExecutor),
    networkStateTracker: ic0<b32> = d32.a(context.applicationContext, taskExecutor),
    storageNotLowTracker: ic0<Boolean> = re3(context.applicationContext, taskExecutor)
) {
    val batteryChargingTracker: ic0<Boolean>
    val batteryNotLowTracker: qo
    val networkStateTracker: ic0<b32>
    val storageNotLowTracker: ic0<Boolean>

    init {
        this.batteryChargingTracker = batteryChargingTracker
        this.batteryNotLowTracker = batteryNotLowTracker
        this.networkStateTracker = networkStateTracker
        this.storageNotLowTracker = storageNotLowTracker
    }
}
