package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Follows one screen through its life: it counts the screens that are started, so the app knows
 * whether it is in the foreground, and starts the analytics session with the first screen.
 */
class ActivityLifecycleHelper {

    private var activity: WeakReference<Activity>? = null
    private var started = false

    fun onCreate(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun onPostCreate(activity: Activity) {
        Logger.log("Lifecycle", "${activity.javaClass.simpleName} created")
    }

    fun onStart(activity: Activity) {
        if (!started) {
            started = true
            startedCount++
        }
        if (!AnalyticsTracker.isStarted()) AnalyticsTracker.track("onStart")
    }

    fun onStop() {
        if (started) {
            started = false
            startedCount--
        }
    }

    fun onDestroy() {
        onStop()
        activity = null
    }

    companion object {
        @Volatile
        private var startedCount = 0

        /** Whether one of these screens is started (the app is in the foreground). */
        fun isForeground(): Boolean = startedCount > 0
    }
}
