package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import unnamed.CustomDialog
import unnamed.DriverStatusManager

/**
 * "Close the order?" was answered yes and the server took the step: the close-order screen opens
 * for the final price, the payment and the receipt.
 */
class FinishResultAction(dialog: CustomDialog?, activity: Activity) : StatusResultAction(dialog, activity) {
    override fun onSuccess() {
        DriverStatusManager.openCloseOrder(activity)
    }
}
