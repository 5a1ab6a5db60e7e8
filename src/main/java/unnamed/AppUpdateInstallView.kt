package unnamed

/** Shows the progress of an in-app update started by [AppUpdateController]. */
interface AppUpdateInstallView {
    fun onUpdateAccepted()

    fun onUpdateFailed()

    fun onUpdateCanceled()

    fun onUpdateDownloading()

    fun onUpdateDownloaded()
}
