package unnamed

import android.app.Activity
import android.content.Intent
import java.io.IOException
import org.json.JSONObject
import ru.seltetia.android.pult.ui.dialog.CloseOrderDialog

/**
 * Changes the driver's work status for the order in progress (arrived, client in car, order
 * done) on the server and, once the server agreed, in [DriverStatusHolder]; and carries out the
 * driver's steps on the current order ([performAction]). Closing an order goes through the
 * close-order screen (final price, payment, receipt).
 */
object DriverStatusManager {

    /** The end of a status change: success, or the error to show. */
    fun interface ResultCallback {
        fun onResult(success: Boolean, error: ErrorCatalog.ErrorInfo?)
    }

    @JvmStatic
    fun setStatus(status: DriverStatus, callback: ResultCallback) {
        RequestExecutor.execute(ApiEndpoints.setDriverStatus(status, OrderHolder.getCurrentOrderId()), { json: JSONObject ->
            if (json.optInt("status") == 1) {
                DriverStatusHolder.setStatus(status)
                callback.onResult(true, null)
            } else {
                callback.onResult(false, ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            callback.onResult(false, ErrorCatalog.ERROR_CODE_103)
        })
    }

    /** The driver's step on the current order: the close-order screen, or the status change. */
    @JvmStatic
    fun performAction(activity: Activity, action: OrderAction) {
        if (action == OrderAction.CLOSE_ORDER) {
            openCloseOrder(activity)
            return
        }
        setStatus(action.targetStatus) { success, error ->
            if (!success) ToastHelper.showError(activity, error ?: ErrorCatalog.ERROR_CODE_100)
        }
    }

    /** The close-order screen for the current order (the driver picks one when there are several). */
    @JvmStatic
    fun openCloseOrder(context: android.content.Context) {
        val intent = Intent(context, CloseOrderDialog::class.java)
        OrderHolder.getCurrentOrder()?.let { intent.putExtra("EXTRA_ORDER", it) }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
