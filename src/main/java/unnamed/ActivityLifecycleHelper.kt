package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Follows one screen through its life and starts the analytics session with the first screen
 * (whether the app is in the foreground: PultApp.isInForeground).
 */
class ActivityLifecycleHelper {

    private var activity: WeakReference<Activity>? = null

    fun onCreate(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun onPostCreate(activity: Activity) {
        Logger.log("Lifecycle", "${activity.javaClass.simpleName} created")
    }

    fun onStart(activity: Activity) {
        if (!AnalyticsTracker.isStarted()) AnalyticsTracker.track("onStart")
    }

    fun onStop() {}

    fun onDestroy() {
        activity = null
    }
}
