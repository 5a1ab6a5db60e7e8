package unnamed

import android.app.Activity
import android.content.Intent
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateController (private val activity: Activity): eh1{
    private val appUpdateManager: qe = re.a(activity)
    private var appUpdateInfo: pe? = null
    private var installView: AppUpdateInstallView? = null
    private var downloadingNotified = false

    fun checkForUpdate(onSuccess: (Boolean) -> Unit, onFailure: ((Exception) -> Unit)?) {
        val appUpdateInfoTask = appUpdateManager.b()
        appUpdateInfoTask.d {
            appUpdateInfo = it
            onSuccess(it.q() == UpdateAvailability.UPDATE_AVAILABLE)
        }
        appUpdateInfoTask.b { onFailure?.invoke(it) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == INSTALL_APP_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> installView?.onUpdateAccepted()
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> installView?.onUpdateFailed()
                else -> installView?.onUpdateCanceled()
            }
        }
    }

    override fun a(state: InstallState) {
        when {
            state.d() == InstallStatus.DOWNLOADING && !downloadingNotified -> {
                downloadingNotified = true
                installView?.onUpdateDownloading()
            }

            state.d() == InstallStatus.DOWNLOADED -> installView?.onUpdateDownloaded()

            state.d() == InstallStatus.INSTALLED -> appUpdateManager.e(this)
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
            appUpdateManager.d(this)
            appUpdateManager.c(it, type, activity, INSTALL_APP_REQUEST_CODE)
        } ?: installView?.onUpdateFailed()
    }

    fun completeUpdate() {
        appUpdateManager.a()
    }

    companion object {
        private const val INSTALL_APP_REQUEST_CODE = 3623
    }
}
