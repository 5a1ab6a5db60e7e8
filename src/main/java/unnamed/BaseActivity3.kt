package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import moxy.MvpAppCompatActivity

/**
 * Root of the app's Moxy screens. It hands the activity to an ActivityPermissionManager, which
 * applies the app language and theme, starts the background service for a signed-in driver,
 * shows the permission request dialogs on resume and listens for the "finish" broadcast.
 *
 * autoThemeEnabled: the screen also follows the day/night theme switch broadcast.
 * dialogActivity: a screen drawn as a dialog over another one; it gets no theme, no broadcast
 * receiver, no permission dialogs and no window-inset padding.
 */
@SuppressLint("Registered")
open class BaseActivity3(
    autoThemeEnabled: Boolean = false,
    dialogActivity: Boolean = false
) : MvpAppCompatActivity() {

    protected val permissionManager = ActivityPermissionManager(autoThemeEnabled, dialogActivity)

    /** Shows the errors reported for display (ToastHelper.reportError) while the screen is in front. */
    private val reportedErrors = object : EventBus.EventListener {
        override fun onResponse(type: RequestType, response: StatusResponse) {
            (response as? FailureResult)?.let { ToastHelper.showError(this@BaseActivity3, it.error) }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        permissionManager.onContextAttached(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionManager.attach(this)
    }

    /**
     * The content view exists now, so its root can take the window insets.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        permissionManager.applyInsets(this)
    }

    override fun onResume() {
        super.onResume()
        permissionManager.onResume()
        EventBus.subscribe(reportedErrors, RequestType.SERVICE_PROCESSING)
    }

    override fun onPause() {
        super.onPause()
        permissionManager.onPause()
        EventBus.unsubscribe(reportedErrors)
    }

    override fun onDestroy() {
        permissionManager.dismissAll()
        permissionManager.detach()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Asks for the permissions (normally read/write storage) and runs onGranted once all of them
     * are granted; nothing runs when the user refuses.
     */
    fun requestStoragePermissions(onGranted: () -> Unit, vararg permissions: String) {
        permissionManager.requestPermissions({ granted -> if (granted) onGranted() }, *permissions)
    }
}
