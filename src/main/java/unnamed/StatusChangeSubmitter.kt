package unnamed

import android.content.Context

/**
 * Carries out the order step the floating notice asks about (ChangeStatusNoticeWindow): "close
 * order" opens the close-order screen, "arrived" and "client in car" change the work status; the
 * callback gets the result.
 */
object StatusChangeSubmitter {

    @JvmStatic
    fun submit(context: Context, action: OrderAction, callback: (Boolean, ErrorCatalog.ErrorInfo?) -> Unit) {
        if (action == OrderAction.CLOSE_ORDER) {
            DriverStatusManager.openCloseOrder(context)
            callback(true, null)
            return
        }
        DriverStatusManager.setStatus(action.targetStatus) { success, error -> callback(success, error) }
    }
}
