package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import unnamed.CustomDialog

/**
 * "Close the order?" was answered yes and the server took the step: the prompt closes (the
 * close-order screen for the final price, the payment and the receipt opened with the step,
 * HolidayManager.changeStatus).
 */
class FinishResultAction(dialog: CustomDialog?, activity: Activity) : StatusResultAction(dialog, activity) {
    override fun onSuccess() {}
}
