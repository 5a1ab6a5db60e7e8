package unnamed

import android.content.Context

/**
 * Starts or ends the driver's break on the server (api/driver_status with START_BREAK or
 * CLOSE_BREAK, HolidayManager.changeStatus). [callback] gets whether the server took the change;
 * a refusal (e.g. breaks are banned now, the break is too short) is shown as an error.
 */
class BreakStateHandler(private val context: Context, private val callback: (Boolean) -> Unit) {

    /** Ends the break while the driver is on one, otherwise starts one. */
    fun toggleBreak() {
        val change = if (AppConfig.getDriverStatus() == DriverStatus.BREAK) OrderStatus.CLOSE_BREAK else OrderStatus.START_BREAK
        HolidayManager.changeStatus(context, change) { success, error ->
            if (!success && error != null) {
                ToastHelper.showError(context, error)
            }
            callback(success)
        }
    }

    /** The break change the status dialogs ask for: ends the current break, or starts one. */
    fun startBreak() = toggleBreak()
}
