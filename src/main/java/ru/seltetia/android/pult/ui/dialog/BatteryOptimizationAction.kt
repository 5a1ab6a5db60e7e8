package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import unnamed.ErrorCatalog
import unnamed.ToastHelper

/**
 * "Turn off" on the battery optimization request: opens the system screen where the app is
 * excluded from battery optimization; MIUI phones get the app's own settings page instead (their
 * battery saver is set there).
 */
class BatteryOptimizationAction(private val isMiui: Boolean, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        val packageUri = Uri.parse("package:" + activity.packageName)
        val intent = if (isMiui) {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        } else {
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri)
        }
        if (runCatching { activity.startActivity(intent) }.isFailure) {
            ToastHelper.showError(activity, ErrorCatalog.ERROR_APP_NOT_FOUND)
        }
    }
}
