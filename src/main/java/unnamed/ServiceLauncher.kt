package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.seltetia.android.pult.service.BaseService

/**
 * Starts what runs beside the screens: the background service of a signed-in driver, and the
 * app update (from the store, or the test build from its download page).
 */
object ServiceLauncher {

    enum class Action {
        /** Update the app from the store (Google Play, or AppGallery on Huawei builds). */
        UPGRADE_APP,
        /** Install the test build from the page the config names ("dev_app"). */
        INSTALL_DEV_APP
    }

    @Volatile
    private var updateAvailable = false
    private var updateChecked = false

    /** Whether the store reported a newer version in this run (false until it answers). */
    fun isUpdateAvailable(): Boolean = updateAvailable

    /**
     * Called when a screen attaches: starts the background service of a signed-in driver if it
     * is not running, and asks the store once per run whether an update exists.
     */
    fun start(context: Context) {
        if (AccountManager.isRegistered && !BaseService.isRunning()) {
            // Starting a service from the background can throw on newer Android versions; the
            // next screen that attaches tries again.
            runCatching { context.startService(Intent(context, BaseService::class.java)) }
        }
        if (!updateChecked && context is Activity) {
            updateChecked = true
            runCatching {
                AppUpdateController(context).checkForUpdate({ available -> updateAvailable = available }, null)
            }
        }
    }

    /**
     * Opens the page that performs [action]. [openStore] goes to the store even for builds
     * that could update in place; [newTask] starts the page in a new task (callers outside an
     * activity). Returns false when no page could be opened.
     */
    fun launch(context: Context, action: Action, newTask: Boolean = false, openStore: Boolean = false): Boolean {
        if (action == Action.UPGRADE_APP && !openStore && context is Activity && updateAvailable) {
            // The store has a newer version: update in place (flexible update), falling back to
            // the store page when the update cannot start.
            val controller = AppUpdateController(context)
            controller.checkForUpdate({ available ->
                if (available) {
                    controller.startUpdate(UpdateType.FLEXIBLE, null)
                } else {
                    launch(context, action, newTask, openStore = true)
                }
            }, { launch(context, action, newTask, openStore = true) })
            return true
        }
        val urls = when (action) {
            Action.UPGRADE_APP -> storeUrls(context.packageName)
            Action.INSTALL_DEV_APP -> listOf(AppConfig.Link.DEV_APP.url)
        }.filter { it.isNotEmpty() }
        Logger.log("ServiceLauncher", "launch $action store=$openStore")
        for (url in urls) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (newTask || context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (runCatching { context.startActivity(intent) }.isSuccess) {
                return true
            }
        }
        ToastHelper.showError(context, ErrorCatalog.ERROR_APP_NOT_FOUND)
        return false
    }

    /** The store's app page, then its web page as a fallback. */
    private fun storeUrls(packageName: String): List<String> =
        if (BuildVariantChecker.instance.getVendor() == BuildVariantChecker.Vendor.HUAWEI) {
            listOf("appmarket://details?id=$packageName",
                "https://appgallery.huawei.com/app/$packageName")
        } else {
            listOf("market://details?id=$packageName",
                "https://play.google.com/store/apps/details?id=$packageName")
        }
}
