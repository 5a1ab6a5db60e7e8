package unnamed

import android.app.Activity

/**
 * Rating the app in its store.
 */
object StoreRating {

    object Launcher {
        /** Opens the app's page in its store (AppGallery or Google Play), where it can be rated. */
        fun open(activity: Activity) {
            AppActions.open(activity, AppActions.Action.UPGRADE_APP, external = true)
        }
    }
}
