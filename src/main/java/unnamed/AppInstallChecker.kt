package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Facts about this installation (install id, time, version) for support and testers, the
 * permission to draw over other apps, and small helpers to show or copy a text.
 */
object AppInstallChecker {

    /** Shows the installation facts of this app: its install id, first install time and version. */
    fun check(context: Context, installId: String): String {
        val info = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
        val installed = info?.firstInstallTime?.let {
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(Date(it))
        } ?: "-"
        val version = info?.versionName ?: "-"
        val text = "id=$installId\ninstalled=$installed\nversion=$version"
        Logger.log("Install", text.replace('\n', ' '))
        showMessage(context, text)
        return text
    }

    fun showMessage(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** Whether the system asks for the overlay permission at all (Android 6 and newer). */
    fun isOverlaySupported(context: Context): Boolean = Build.VERSION.SDK_INT >= 23

    /** Whether the app may draw over other apps. */
    fun isOverlayAllowed(context: Context): Boolean =
        Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)

    fun hasPermission(context: Context): Boolean = isOverlayAllowed(context)

    object OverlayPermissionChecker {
        fun canDrawOverlays(context: Context): Boolean = isOverlayAllowed(context)
    }
}
