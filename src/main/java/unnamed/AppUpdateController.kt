/*
 * Drives a Play Core in-app update for one activity. checkForUpdate must run first, because it
 * caches the AppUpdateInfo that startUpdate needs; without it, startUpdate only reports failure to
 * the view. startUpdate registers this object as the install listener and launches the update flow
 * under a fixed request code, so the host activity must forward onActivityResult here. Install
 * states and activity results are passed on to the current AppUpdateInstallView, and
 * completeUpdate asks Play Core to install a downloaded flexible update.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateController (private val activity: Activity): InstallStateUpdatedListener{
    private val appUpdateManager: AppUpdateManager = AppUpdateStore.manager(activity)
    private var appUpdateInfo: AppUpdateInfo? = null
    private var installView: AppUpdateInstallView? = null
    /**
     * Set on the first DOWNLOADING state so that repeated progress callbacks notify the view only
     * once; startUpdate clears it for each new flow.
     */
    private var downloadingNotified = false

    fun checkForUpdate(onSuccess: (Boolean) -> Unit, onFailure: ((Exception) -> Unit)?) {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            appUpdateInfo = it
            // True only for UPDATE_AVAILABLE; every other availability, including an update
            // already in progress, reports false.
            onSuccess(it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
        }
        appUpdateInfoTask.addOnFailureListener { onFailure?.invoke(it) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == INSTALL_APP_REQUEST_CODE) {
            // Results under other request codes are ignored. Any result besides OK or update
            // failure, such as the user backing out, counts as canceled.
            when (resultCode) {
                Activity.RESULT_OK -> installView?.onUpdateAccepted()
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> installView?.onUpdateFailed()
                else -> installView?.onUpdateCanceled()
            }
        }
    }

    override fun onStateUpdate(state: InstallState) {
        when {
            state.installStatus() == InstallStatus.DOWNLOADING && !downloadingNotified -> {
                downloadingNotified = true
                installView?.onUpdateDownloading()
            }

            state.installStatus() == InstallStatus.DOWNLOADED -> installView?.onUpdateDownloaded()

            // Once installed, the listener is no longer needed, so it unregisters itself.
            state.installStatus() == InstallStatus.INSTALLED -> appUpdateManager.unregisterListener(this)
        }
    }

    fun startUpdate(updateType: UpdateType, installView: AppUpdateInstallView?) {
        val type = when(updateType) {
            UpdateType.IMMEDIATE -> AppUpdateType.IMMEDIATE
            else -> AppUpdateType.FLEXIBLE
        }

        this.installView = installView
        downloadingNotified = false

        appUpdateInfo?.let {
            appUpdateManager.registerListener(this)
            appUpdateManager.startUpdateFlowForResult(it, type, activity, INSTALL_APP_REQUEST_CODE)
        } ?: installView?.onUpdateFailed()
    }

    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    companion object {
        private const val INSTALL_APP_REQUEST_CODE = 3623
    }
}
