/*
 * Builds its dialog once, at construction, from the app name and a version string read from the
 * package manager; show, dismiss and isShowing act on it null-safely.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import ru.citymobil.cargo.R

/**
 * "About" dialog: the app name and its installed version.
 */
class InfoDialog(private val context: Context) : Showable {

    private val dialog: ActionDialog? = ActionDialog.builder(context)
        .title(R.string.app_name)
        .message(context.getString(R.string.current_app_version, versionText()))
        .positiveButton(R.string.action_close)
        .create()

    /**
     * Gives "2.3 (45)" for versionName 2.3 and versionCode 45, " (45)" when versionName is null,
     * and an empty string when the package lookup fails.
     */
    private fun versionText(): String = try {
        @Suppress("DEPRECATION")
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        "${info.versionName ?: ""} (${info.versionCode})"
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    override val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun show() {
        dialog?.show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
