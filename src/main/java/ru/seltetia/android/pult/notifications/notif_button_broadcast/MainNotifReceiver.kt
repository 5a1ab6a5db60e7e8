/*
 * Routes each button broadcast of the ongoing notification by its exact action string to a single
 * handler: the cargo timer, a screen launch, shift opening, or a work-status change sent to the
 * server. An intent with an action outside the constants below is logged and otherwise ignored. A
 * status change goes ahead only when the string extra resolves to an OrderStatus. Its outcome
 * arrives later through the HolidayManager callback rather than in onReceive.
 */
package ru.seltetia.android.pult.notifications.notif_button_broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.seltetia.android.pult.ui.activity.AutoInspectionActivity
import ru.seltetia.android.pult.ui.activity.TaximeterActivity
import unnamed.ErrorReporter
import unnamed.GeoModeController
import unnamed.HolidayManager
import unnamed.Logger
import unnamed.OrderStatus
import unnamed.TimerListener

/**
 * Receives the buttons of the ongoing notification (NotificationHelper): pause or resume the cargo
 * timer, open the taximeter, open the shift, open the photo inspection, or change the work status
 * to the one in EXTRA_NEXT_STATUS_STR.
 */
class MainNotifReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Logger.log(TAG, "action ${intent.action}")
        when (intent.action) {
            ACTION_GF_TIMER_PAUSE -> TimerListener.togglePause()
            // A receiver's context is not an Activity, so starting a screen from it needs
            // FLAG_ACTIVITY_NEW_TASK; the photo inspection launch below does the same.
            ACTION_OPEN_TAXIMETER -> context.startActivity(
                Intent(context, TaximeterActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // Prefers the application context so nothing holds the short-lived receiver context;
            // it falls back to the receiver context when that is null.
            ACTION_OPEN_SHIFT -> GeoModeController.openShift(context.applicationContext ?: context)
            ACTION_OPEN_PHOTOVALIDATOR -> context.startActivity(
                Intent(context, AutoInspectionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            ACTION_CHANGE_STATUS ->
                OrderStatus.fromName(intent.getStringExtra(EXTRA_NEXT_STATUS_STR))?.let { changeStatus(context, it) }
        }
    }

    /** Asks the server for the status change, as the work-status switch does. */
    private fun changeStatus(context: Context, status: OrderStatus) {
        // Only a failure that carries an error is reported; a failure with a null error, and every
        // success, ends silently.
        HolidayManager.changeStatus(context.applicationContext ?: context, status) { success, error ->
            if (!success && error != null) ErrorReporter.report(error)
        }
    }

    companion object {
        private const val TAG = "MainNotifReceiver"
        /**
         * Matching is by exact string equality, so a sender must use these same constants.
         */
        const val ACTION_GF_TIMER_PAUSE = "ru.seltetia.android.pult.notifications.main.ACTION_GF_TIMER_PAUSE"
        const val ACTION_OPEN_TAXIMETER = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_TAXIMETER"
        const val ACTION_OPEN_SHIFT = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_SHIFT"
        const val ACTION_OPEN_PHOTOVALIDATOR = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_PHOTOVALIDATOR"
        const val ACTION_CHANGE_STATUS = "ru.seltetia.android.pult.notifications.main.ACTION_CHANGE_STATUS"
        const val EXTRA_NEXT_STATUS_STR = "EXTRA_NEXT_STATUS_STR"
    }
}
