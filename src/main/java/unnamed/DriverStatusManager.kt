package unnamed

import android.app.Activity
import android.content.Intent
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.ui.dialog.CloseOrderDialog

/**
 * Changes the driver's work status for the order in progress (arrived, client in car, order
 * done) on the server and, once the server agreed, in [DriverStatusHolder]; and carries out the
 * driver's steps on the current order ([performAction]). Closing an order goes through the
 * close-order screen (final price, payment, receipt).
 */
object DriverStatusManager {

    /** OrderStatus codes of the steps of an order in progress (arrived .. close order). */
    private val ORDER_STEPS = 10..15

    /** The end of a status change: success, or the error to show. */
    fun interface ResultCallback {
        fun onResult(success: Boolean, error: ErrorCatalog.ErrorInfo?)
    }

    /**
     * Asks for the order step that leads to [status] (OrderStatus ARRIVED, CLIENT_IN_CAR,
     * CLOSE_ORDER ...) through the status change of HolidayManager.
     */
    @JvmStatic
    fun setStatus(status: DriverStatus, callback: ResultCallback) {
        val step = OrderStatus.values().firstOrNull { it.code in ORDER_STEPS && it.targetStatus == status }
        val context = PultApp.applicationContext
        if (step == null || context == null) {
            callback.onResult(false, ErrorCatalog.ERROR_COMMAND_NOT_RECOGNIZED)
            return
        }
        HolidayManager.changeStatus(context, step) { success, error -> callback.onResult(success, error) }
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
