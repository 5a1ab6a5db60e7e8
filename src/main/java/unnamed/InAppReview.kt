package unnamed

import android.app.Activity

/**
 * The store's in-app review flow. The Play In-App Review library is not part of this build, so
 * the flow never runs here: [launch] reports at once that it was not shown, and callers fall back
 * to the store page (StoreRating).
 */
object InAppReview {

    /** Runs the review flow; [onDone] gets whether it was shown (always false in this build). */
    fun launch(activity: Activity, onDone: (Boolean) -> Unit) {
        Logger.log("InAppReview", "in-app review is not available, ${activity.javaClass.simpleName} falls back")
        onDone(false)
    }
}
