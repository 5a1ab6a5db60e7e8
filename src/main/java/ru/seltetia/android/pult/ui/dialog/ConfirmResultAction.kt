package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import ru.citymobil.cargo.R
import unnamed.CustomDialog
import unnamed.ToastHelper

/**
 * "You arrived?" was answered yes and the server took the step: the driver is told the client
 * was notified of his arrival.
 */
class ConfirmResultAction(dialog: CustomDialog?, activity: Activity) : StatusResultAction(dialog, activity) {
    override fun onSuccess() {
        ToastHelper.showResource(activity, R.string.status_arrived)
    }
}
