/*
 * Sends screen views and named events to Firebase Analytics, and writes each screen view to the
 * local log. The Firebase instance is created lazily, by the first screen view whose context is
 * non-null, and gets the driver id as user id. logEvent never creates it, so events sent before
 * that first screen view are dropped. Exceptions thrown while logging are swallowed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.Pair
import ru.seltetia.android.pult.application.PultApp

object AnalyticsLogger {
    /**
     * Null until sendScreenView runs with a context. While it is null, logEvent and the safe calls
     * below do nothing.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun trackScreen(context: Context, name: String) {
        sendScreenView(context, name)
    }

    /**
     * Each pair becomes a string entry in the bundle. If a key repeats, the last value wins.
     */
    fun logEvent(event: AnalyticsEvent, vararg params: Pair<String, String>) {
        try {
            val bundle = Bundle()
            params.forEach {
                bundle.putString(it.first, it.second)
            }
            firebaseAnalytics?.logEvent(event.getName(), bundle)
        } catch (e: Exception) {
        }
    }

    private fun setupAnalytics(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Runs only once, when the instance is created, so the driver id is read a single time.
        firebaseAnalytics?.setUserId(AccountManager.getDriverId())
    }

    fun sendScreenView(context: Context?, name: String) {
        Logger.log("UI", "$name shown")
        // With no instance and no context, only the local log line above is written.
        if (firebaseAnalytics == null) {
            if (context == null)
                return
            setupAnalytics(context)
        }
        try {
            val bundle = Bundle()
            bundle.putString("screen_name", name)
            firebaseAnalytics?.logEvent("screen_view", bundle)
        } catch (e: Exception) {
        }
    }

    fun trackActivityScreen(activity: Activity, name: String) {
        sendScreenView(activity, name)
    }

    fun trackFragmentScreen(fragment: Fragment, name: String) {
        // Falls back to the application instance when the fragment has no context.
        sendScreenView(fragment.context ?: PultApp.instance, name)
    }

    /**
     * The names sent to Firebase differ from the constant names, e.g. ILS_OFFER_NOTIF_SHOWN logs
     * "ils_offer_shown".
     */
    enum class AnalyticsEvent(private val event: String) {

        // Offers
        ILS_OFFER_WORKER_STARTED("ils_offers_worker_started"),
        ILS_OFFER_NOTIF_SHOWN("ils_offer_shown"),
        ILS_OFFER_NOTIF_PRESSED("ils_offer_pressed"),
        ILS_OFFER_TOOK_ORDER("ils_offer_took_order"),

        STAT_SLEPT_AFTER_TAKING_ORDER(
            "stat_slept_after_taking_order"
        ),
        STAT_SLEPT_AFTER_GOT_ORDER_LOGIST(
            "stat_slept_after_got_order_logist"
        ),


        TEST("_test");

        fun getName() = event
    }
}
