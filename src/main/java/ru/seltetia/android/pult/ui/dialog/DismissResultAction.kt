package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import unnamed.CustomDialog
import unnamed.OrderHolder
import unnamed.PaidWaitingTracker

/**
 * "Client in the car?" was answered yes and the server took the step: the prompt closes, and a
 * paid waiting still running for the order ends (the client is in).
 */
class DismissResultAction(dialog: CustomDialog?, activity: Activity) : StatusResultAction(dialog, activity) {
    override fun onSuccess() {
        if (PaidWaitingTracker.isPaidWaiting(OrderHolder.getCurrentOrderId())) PaidWaitingTracker.resetPaidWaiting()
    }
}
