package unnamed

import android.app.Activity

/**
 * Hides the soft keyboard of the activity's focused view.
 */
fun hideKeyboard(activity: Activity) {
    ActivityUtils.hideKeyboard(activity)
}
