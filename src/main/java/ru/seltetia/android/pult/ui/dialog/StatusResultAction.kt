package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import unnamed.CustomDialog
import unnamed.DriverStatusManager
import unnamed.ErrorCatalog
import unnamed.ToastHelper

/**
 * The end of a status change asked from one of DialogWrapper's order prompts: the prompt's
 * progress stops; on success the prompt closes and [onSuccess] follows, on failure the error is
 * shown and the prompt stays for another try.
 */
abstract class StatusResultAction(
    protected val dialog: CustomDialog?,
    protected val activity: Activity
) : DriverStatusManager.ResultCallback {

    override fun onResult(success: Boolean, error: ErrorCatalog.ErrorInfo?) {
        dialog?.setProgressVisible(false)
        if (success) {
            dialog?.dismiss()
            onSuccess()
        } else {
            ToastHelper.showError(activity, error ?: ErrorCatalog.ERROR_CODE_100)
        }
    }

    protected abstract fun onSuccess()
}
