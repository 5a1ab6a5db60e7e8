package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import unnamed.CustomDialog

/**
 * "Client in the car?" was answered yes and the server took the step: the prompt closes (a paid
 * waiting still running for the order ended with the step, HolidayManager.changeStatus).
 */
class DismissResultAction(dialog: CustomDialog?, activity: Activity) : StatusResultAction(dialog, activity) {
    override fun onSuccess() {}
}
