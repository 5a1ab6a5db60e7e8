/*
 * Coordinates per-activity behaviour for a host Activity. attach stores the activity, applies
 * locale and theme, may sign out or start BaseService, and registers a broadcast receiver; detach
 * unregisters it. On each onResume, updateDialogs asks the inner PermissionChecker which
 * permission groups are still missing and shows one explanatory dialog, whose button calls
 * requestGroup to open the system prompt or a settings screen. Runtime prompts go through a
 * PermissionsHelper created in attach, so the host must forward onRequestPermissionsResult here
 * for the callbacks to fire. The dialogActivity flag turns off theming, the receiver, the dialogs
 * and insets handling for dialog-style hosts.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.PermissionsHelper
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.activity.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.activity.DetailsOrderActivity
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.activity.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.activity.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout
import unnamed.ActivityPermissionManager.PermissionGroup.*

class ActivityPermissionManager(
        private val autoThemeEnabled: Boolean,
        private val dialogActivity: Boolean
) {
    // Groups checked by PermissionChecker. updateDialogs walks them in the order LOCATION,
    // STORAGE, DISPLAY_OVER_OTHER, then the group checked through BatteryOptimizationHelper, then
    // NOTIFICATIONS, which is not the declaration order.
    enum class PermissionGroup {
        LOCATION, DISPLAY_OVER_OTHER, XIAOMI, STORAGE, NOTIFICATIONS
    }

    // Host set by attach. Every check and dialog reads it, so before attach needsPermission
    // returns false for every group and no dialog is built.
    private var activity: Activity? = null
    private val checker = PermissionChecker()
    // Created per attached activity. Until attach it is null, and requestPermissions and
    // onRequestPermissionsResult do nothing.
    private var permissionsHelper: PermissionsHelper? = null
    private val receiver = ActivityEventReceiver()

    // Dialogs are built lazily on first need and cached. dismissAll only hides them, and a later
    // updateDialogs shows the same instances again.
    private var xiaomiDialog: CustomDialog? = null
    private var locationDialog: CustomDialog? = null
    private var storageDialog: CustomDialog? = null
    private var overlayDialog: CustomDialog? = null
    // Holds the error notice shown when the overlay settings screen cannot be opened.
    private var otherDialog: CustomDialog? = null

    // Set when opening the overlay settings failed. From then on
    // needsPermission(DISPLAY_OVER_OTHER) is false, so this manager does not offer that dialog
    // again.
    private var overlayFailed: Boolean = false
    private var notificationsRequested: Boolean = false

    // Shows at most one request dialog at a time, in priority order
    private fun updateDialogs() {
        // Location
        if (checker.needsPermission(LOCATION)) {
            // The dialog is built only when an activity is attached. With none, locationDialog
            // stays null and show is skipped, but the method still returns and lower groups are
            // not considered.
            val host = activity
            if (locationDialog == null && host != null) {
                locationDialog = CustomDialog.builder(host)
                        .customViewRes(R.layout.dialog_request_permissions)
                        .cancelable(false)
                        .positiveButtonRes(R.string.action_provide) { checker.requestGroup(LOCATION) }
                        .create()?.apply {
                            dialog?.findViewById<ImageView>(R.id.view_iv_perm_icon)?.setImageResource(R.drawable.ic_place_18px)
                            dialog?.findViewById<TextView>(R.id.view_tv_perm_title)?.setText(R.string.request_location_permisson_title)
                            val howItWorks = dialog?.findViewById<TextView>(R.id.view_tv_perm_description)
                            howItWorks?.visibility = View.VISIBLE
                            // The text is a format string filled with the app name. With no
                            // attached activity it becomes empty.
                            howItWorks?.text = activity?.run { getString(R.string.request_location_permisson_text, getString(R.string.app_name) ?: "") } ?: ""
                        }
            }
            // Returning here holds back every later group until location no longer needs a grant
            // on some later updateDialogs call.
            locationDialog?.show()
            return
        } else locationDialog?.dismiss()

        // Storage
        if (checker.needsPermission(STORAGE)) {
            val host = activity
            if (storageDialog == null && host != null) {
                storageDialog = CustomDialog.builder(host)
                        .customViewRes(R.layout.dialog_request_permissions)
                        .cancelable(false)
                        .positiveButtonRes(R.string.action_provide) { checker.requestGroup(STORAGE) }
                        .create()?.apply {
                            dialog?.findViewById<ImageView>(R.id.view_iv_perm_icon)?.setImageResource(R.drawable.ic_folder_24px)
                            dialog?.findViewById<TextView>(R.id.view_tv_perm_title)?.setText(R.string.request_storage_permisson_title)
                            val howItWorks = dialog?.findViewById<TextView>(R.id.view_tv_perm_description)
                            howItWorks?.visibility = View.VISIBLE
                            howItWorks?.setText(R.string.request_storage_permisson_text)
                        }
            }
            storageDialog?.show()
            return
        } else storageDialog?.dismiss()

        // Overlay
        if (checker.needsPermission(DISPLAY_OVER_OTHER)) {
            val host = activity
            if (overlayDialog == null && host != null) {
                overlayDialog = CustomDialog.builder(host)
                        .customViewRes(R.layout.dialog_request_permissions)
                        .cancelable(false)
                        .positiveButtonRes(R.string.action_provide) { checker.requestGroup(DISPLAY_OVER_OTHER) }
                        .create()?.apply {
                            dialog?.findViewById<ImageView>(R.id.view_iv_perm_icon)?.setImageResource(R.drawable.ic_layers)
                            dialog?.findViewById<TextView>(R.id.view_tv_perm_title)?.setText(R.string.request_overlay_permisson_title)
                            val howItWorks = dialog?.findViewById<TextView>(R.id.view_tv_perm_description)
                            howItWorks?.visibility = View.VISIBLE
                            howItWorks?.setText(activity?.getString(R.string.request_overlay_permisson_text) ?: "")
                        }
            }
            overlayDialog?.show()
            return
        } else overlayDialog?.dismiss()

        // Xiaomi
        if (checker.needsPermission(XIAOMI)) {
            val host = activity
            // Unlike the groups above, this dialog has a close button and sets no icon or text on
            // the layout.
            if (xiaomiDialog == null && host != null) {
                xiaomiDialog = CustomDialog.builder(host)
                        .customViewRes(R.layout.dialog_request_permissions)
                        .cancelable(false)
                        .positiveButtonRes(R.string.action_provide) { checker.requestGroup(XIAOMI) }
                        .negativeButtonRes(R.string.action_close)
                        .create()
            }
            // There is no return after showing, so the notification step below can still run while
            // this dialog is up.
            xiaomiDialog?.show()
        } else xiaomiDialog?.dismiss()

        // Notifications
        if (checker.needsPermission(NOTIFICATIONS) && !notificationsRequested) {
            // Notifications get no explanatory dialog. The system prompt is requested directly,
            // at most once for this manager.
            notificationsRequested = true
            checker.requestGroup(NOTIFICATIONS)
        }
    }

    // On SDK 27 and above the Activity methods are called and the window flags are added as well.
    // Below that, only the flags apply.
    fun applyWindowFlags(activity: Activity) {
        // show over lockscreen
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        // keep screen on
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // Recreates the host when ThemeManager.needsRecreate reports true. With no attached activity
    // nothing happens.
    fun recreateIfNeeded() {
        if (activity?.let { ThemeManager.needsRecreate(it) } == true) {
            activity?.recreate()
        }
    }

    fun attach(activity: Activity) {
        this.activity = activity
        ActivityUtils.applyLocale(activity)
        permissionsHelper = PermissionsHelper(activity)

        if (AccountManager.isRegistered()) {
            // Pending when the stored flag is set and the host is neither OfertaActivity nor
            // DialogWrapper, which are exempt.
            val ofertaPending =
                    (activity is OfertaActivity || activity is DialogWrapper)
                            .let { !it }
                            && Preferences.getBoolean("TEMP_OFERTA_NEED_ACCEPT", false)
            if (ofertaPending) {
                Preferences.setBoolean("TEMP_OFERTA_NEED_ACCEPT", false)
                // The flag is cleared before signOut so the sign-out happens once. Returning skips
                // starting the service, applying the theme and registering the receiver.
                AccountManager.signOut(activity)
                return
            }

            if (!BaseService.isRunning()) {
                // Start failures are swallowed so that attach continues to theming and receiver
                // setup.
                runCatching {
                    activity.startService(Intent(
                            activity,
                            BaseService::class.java
                    ))
                }
            }
        }

        if (!dialogActivity) {
            ThemeManager.applyTheme(activity)
            val filter = IntentFilter()
            filter.addAction("ACTION_FINISH_ACTIVITY")
            // Time-of-day broadcasts are listened for only when the manager was built with
            // autoThemeEnabled.
            if (autoThemeEnabled) {
                filter.addAction("ACTION_TIME_OF_DAY_CHANGED")
            }
            receiver.register(activity, filter)
        }
    }

    // Mirrors the registration in attach, again only for non-dialog hosts. The activity reference
    // itself is kept.
    fun detach() {
        if (!dialogActivity) {
            activity?.let { receiver.unregister(it) }
        }
    }

    fun dismissAll() {
        xiaomiDialog?.dismiss()
        locationDialog?.dismiss()
        storageDialog?.dismiss()
        overlayDialog?.dismiss()
        otherDialog?.dismiss()
    }

    // Must be forwarded from the host so that PermissionsHelper can match the request code and run
    // the callback passed to requestPermissions.
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionsHelper?.handleResult(requestCode, permissions, grantResults)
    }

    fun onResume() {
        if (!dialogActivity) {
            // These screens get no permission dialogs, but they still take part in the theme
            // recreation below.
            if (!(activity is EnterActivity || activity is RegistrationDriverActivity || activity is RegistrationAutoActivity || activity is FotoapparatActivity)) {
                updateDialogs()
            }
            recreateIfNeeded()
        }
    }

    fun onContextAttached(context: Context) {
        if (!dialogActivity) {
            // ServiceLauncher is not started for these screens or for dialog hosts. The analytics
            // check below runs for every host.
            if (!(context is EnterActivity || context is ConfirmOrderActivity || context is DetailsOrderActivity)) {
                ServiceLauncher.start(context)
            }
        }
        if (!AnalyticsTracker.isStarted()) {
            AnalyticsTracker.track("onStart")
        }
    }

    fun onPause() {}

    fun requestPermissions(callback: ((Boolean) -> Unit)?, vararg permissions: String) {
        permissionsHelper?.request(callback, *permissions)
    }

    fun applyInsets(activity: AppCompatActivity) {
        if (!dialogActivity) {
            val view = activity.findViewById<View>(android.R.id.content)
            ((view as? ViewGroup)?.getChildAt(0) as? MScrimInsetsFrameLayout)?.let {
                // Pads the content root by the top inset only, and by 0 when the callback receives
                // null insets.
                it.insets_callback = { insets -> it.setPadding(0, insets?.top ?: 0, 0, 0) }
            }
        }
        // Window flags are applied to dialog hosts too.
        applyWindowFlags(activity)
    }

    inner class PermissionChecker() {
        fun needsPermission(group: PermissionGroup) = when (group) {
            // A missing activity gives false here, because the let result is compared with true.
            LOCATION -> requiredPermissions.isNotEmpty() && activity?.let { !PermissionsHelper.isGranted(it, *requiredPermissions.toTypedArray()) } == true
            DISPLAY_OVER_OTHER -> activity?.let { AppInstallChecker.isOverlaySupported(it) && !AppInstallChecker.isOverlayAllowed(it) && !overlayFailed } == true
            // Needed when either operation checked through checkOp is not allowed. When the device
            // check in BatteryOptimizationHelper fails, the whole expression short-circuits to
            // false.
            XIAOMI -> BatteryOptimizationHelper.isXiaomi() && activity?.run {
                !(BatteryOptimizationHelper.checkOp(this, BatteryOptimizationHelper.showWhenLockedOp())
                        && BatteryOptimizationHelper.checkOp(this, BatteryOptimizationHelper.backgroundStartOp()))
            } == true
            STORAGE -> storagePermissions.isNotEmpty() && activity?.let { !PermissionsHelper.isGranted(it, *storagePermissions.toTypedArray()) } == true
            // Below SDK 33 takeIf yields null, so notifications are never needed there.
            NOTIFICATIONS -> activity?.takeIf { Build.VERSION.SDK_INT >= 33 }
                    ?.let { !PermissionsHelper.isGranted(it, Manifest.permission.POST_NOTIFICATIONS) } == true
        }

        fun requestGroup(group: PermissionGroup) {
            // The re-check ignores button presses that come after the grant already happened. It
            // also ends the LOCATION recursion below once everything is granted.
            if (!needsPermission(group)) return
            when (group) {
                // Once granted, the service is started again so that it asks for positions (BaseService.onStartCommand).
                LOCATION -> if (Build.VERSION.SDK_INT >= 30 && activity?.let { PermissionsHelper.isGranted(it, Manifest.permission.ACCESS_FINE_LOCATION) } == false) {
                    // Trace on SDK 30 with fine location missing: only fine location is asked for.
                    // When it is granted, requestGroup runs again, fine location is now granted,
                    // and the else branch asks for background location alone.
                    requestPermissions({ granted -> if (granted) requestGroup(LOCATION) }, Manifest.permission.ACCESS_FINE_LOCATION)
                } else {
                    // Below SDK 30 the whole requiredPermissions list is asked in one prompt: fine
                    // and background location on SDK 29, fine alone below that.
                    requestPermissions({ granted -> if (granted) activity?.let { it.startService(Intent(it, BaseService::class.java)) } },
                            *(if (Build.VERSION.SDK_INT >= 30) arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION) else requiredPermissions.toTypedArray()))
                }
                STORAGE -> requestPermissions(null, *storagePermissions.toTypedArray())
                // Below SDK 23 nothing is opened.
                DISPLAY_OVER_OTHER -> activity?.takeIf { Build.VERSION.SDK_INT >= 23 }?.let {
                    try {
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${it.packageName}"))
                        // Request code 0. This class handles no activity result, so only later
                        // needsPermission calls, such as the one in the next onResume, see the new
                        // state.
                        it.startActivityForResult(intent, 0)
                    } catch (e: Exception) {
                        // A failed launch marks the group as done for this manager and shows a
                        // notice instead. The notice is built only once.
                        overlayFailed = true
                        if (otherDialog == null) otherDialog = CustomDialog.builder(it)
                                .titleRes(R.string.attention)
                                .messageRes(R.string.error_provide_overlay_perm)
                                .neutralButtonRes(R.string.action_close)
                                .create()
                        otherDialog?.show()
                    }
                }
                XIAOMI -> {
                    val intent = BatteryOptimizationHelper.settingsIntent()
                    try {
                        // If the helper's settings screen cannot be opened, the app details
                        // settings page is tried. A second failure is ignored.
                        activity?.startActivity(intent)
                    } catch (e: Exception) {
                        try {
                            activity?.let {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    data = Uri.parse("package:" + it.packageName)
                                }
                                it.startActivity(intent)
                            }
                        } catch (ignored: Exception) {
                        }

                    }
                }
                NOTIFICATIONS -> if (Build.VERSION.SDK_INT >= 33) {
                    requestPermissions(null, Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    // Registered only for non-dialog hosts in attach. Its actions are plain strings.
    inner class ActivityEventReceiver : ReceiverBase() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_FINISH_ACTIVITY" -> activity?.finish()
                "ACTION_TIME_OF_DAY_CHANGED" -> {
                    // The filter includes this action only with autoThemeEnabled, and
                    // ThemeManager.AutoTheme.isEnabled must also be true before recreating.
                    if (ThemeManager.AutoTheme.isEnabled()) {
                        recreateIfNeeded()
                    }
                }
            }
        }
    }

    companion object PermissionReport {
        /**
         * Built once when the companion loads, from the SDK level: background plus fine location
         * on SDK 29 and above, fine location only below that.
         */
        private val requiredPermissions = ArrayList<String>().apply {
            if (Build.VERSION.SDK_INT >= 29) add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /**
         * Empty on SDK 33 and above, which means the STORAGE group is never needed there.
         */
        private val storagePermissions = ArrayList<String>().apply {
            if (Build.VERSION.SDK_INT < 33) {
                add(Manifest.permission.READ_EXTERNAL_STORAGE)
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        /**
         * Builds a text report with one line per permission, giving its name and grant result,
         * each line preceded by a newline. Example on SDK 33: background and fine location lines,
         * no storage lines, then the notification line; the extra operation section appears only
         * when the device check passes. The report is never empty, since fine location is always
         * listed.
         */
        fun describePermissions(context: Context): String {
            var message = ""
            requiredPermissions.forEach { perm ->
                message += "\n$perm ${PermissionsHelper.isGranted(context, perm)}"
            }
            storagePermissions.forEach { perm ->
                message += "\n$perm ${PermissionsHelper.isGranted(context, perm)}"
            }
            if (Build.VERSION.SDK_INT >= 33) {
                message += "\n${Manifest.permission.POST_NOTIFICATIONS} ${PermissionsHelper.isGranted(context, Manifest.permission.POST_NOTIFICATIONS)}"
            }
            if (BatteryOptimizationHelper.isXiaomi()) {
                message += "\nXiaomi:"
                message += "\nSHOW_WHEN_LOCKED ${BatteryOptimizationHelper.checkOp(context, BatteryOptimizationHelper.showWhenLockedOp())}"
                message += "\nBACKGROUND_START_ACTIVITY ${BatteryOptimizationHelper.checkOp(context, BatteryOptimizationHelper.backgroundStartOp())}"
            }
            return message
        }
    }
}
