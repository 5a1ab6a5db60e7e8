package unnamed

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import ru.seltetia.android.pult.application.PultApp

/**
 * Xiaomi (MIUI) devices have their own permissions, outside Android's, that stop a background app
 * from showing its screens: "show on lock screen" and "open new windows while running in the
 * background". They are checked through the MIUI operations of AppOpsManager and granted in the
 * MIUI permission editor.
 */
object BatteryOptimizationHelper {

    private const val OP_SHOW_WHEN_LOCKED = 10020
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)

    fun showWhenLockedOp(): Int = OP_SHOW_WHEN_LOCKED

    fun backgroundStartOp(): Int = OP_BACKGROUND_START_ACTIVITY

    /**
     * True when the MIUI operation [op] is allowed for this app; also true when the system cannot
     * tell (no such operation), so that nothing is asked for in vain.
     */
    fun checkOp(context: Context, op: Int): Boolean = try {
        val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val method = AppOpsManager::class.java.getMethod(
            "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        )
        method.invoke(manager, op, Process.myUid(), context.packageName) as Int == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        true
    }

    /** The MIUI permission editor of this app. */
    fun settingsIntent(): Intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
        .putExtra("extra_pkgname", PultApp.getContext()?.packageName.orEmpty())
}
