package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import unnamed.Address
import unnamed.ErrorCatalog
import unnamed.RouteBuilderLauncher
import unnamed.ToastHelper

/**
 * "Build route" to the order's first point from the DialogWrapper offer: opens the driver's
 * navigation app; a point without coordinates cannot be routed to.
 */
class OpenChatAction(private val point: Address, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        val location = point.location
        if (location == null || !RouteBuilderLauncher.openRouteToPoint(activity, location)) {
            ToastHelper.showError(activity, ErrorCatalog.ERROR_APP_NOT_FOUND)
        }
    }
}
