package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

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
            Action.UPGRADE_APP -> {
                val pkg = activity.packageName
                val storeUri = when (AppStore.current()) {
                    AppStore.Type.HUAWEI -> "appmarket://details?id=$pkg"
                    AppStore.Type.GOOGLE -> "market://details?id=$pkg"
                }
                val webUri = when (AppStore.current()) {
                    AppStore.Type.HUAWEI -> "https://appgallery.huawei.com/app/$pkg"
                    AppStore.Type.GOOGLE -> "https://play.google.com/store/apps/details?id=$pkg"
                }
                if (!start(activity, storeUri, external) && !start(activity, webUri, external)) {
                    ToastHelper.showError(activity, ErrorCatalog.ERROR_APP_NOT_FOUND)
                }
            }
        }
    }

    private fun start(activity: Activity, uri: String, external: Boolean): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        if (external) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
