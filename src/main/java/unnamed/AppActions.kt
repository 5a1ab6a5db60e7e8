package unnamed

import android.app.Activity

/**
 * Actions that take the driver out to another app.
 */
object AppActions {

    enum class Action {
        /** The app's page in its store (AppStore), to install an update. */
        UPGRADE_APP
    }

    /**
     * Starts [action]. With [external] the page opens in its own task (the store app or the
     * browser), not on top of this app's screens. When neither the store app nor a browser can take
     * it, a "no app found" error is shown.
     */
    fun open(activity: Activity, action: Action, external: Boolean = false) {
        when (action) {
            Action.UPGRADE_APP ->
                ServiceLauncher.launch(activity, ServiceLauncher.Action.UPGRADE_APP, newTask = external, openStore = true)
        }
    }
}
