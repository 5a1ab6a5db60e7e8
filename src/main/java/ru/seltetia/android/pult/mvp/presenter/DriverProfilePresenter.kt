/*
 * Loads and shows the driver's profile. onFirstViewAttach subscribes to DRIVER_INFO and
 * ON_NEW_CAR_SELECTED and starts a load. In onResponse a car change triggers a delayed reload
 * without the cache, a DriverInfo is stored and displayed, and any other answer shows its error
 * and hides the content. onError hides the content and shows the message box.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.EventBus
import unnamed.InterviewView
import unnamed.DriverInfo
import unnamed.ErrorResponse
import unnamed.StatusResponse
import unnamed.RequestExecutor
import unnamed.RequestType

@InjectViewState
class DriverProfilePresenter : MvpPresenter<InterviewView>(), EventBus.EventListener {

    private var driverInfo: DriverInfo? = null

    override fun onResponse(type: RequestType, response: StatusResponse) {
        viewState.hideLoadingProgress()

        // The car-change event carries no profile, so the profile is fetched again 1.5 s later
        // with the cache turned off.
        if (type === RequestType.ON_NEW_CAR_SELECTED) {
            loadDriverInfo(true, false)
            return
        } else if (response is DriverInfo) {
            driverInfo = response

            viewState.showContent()

            viewState.showDriverInfo(driverInfo!!)
        } else {
            val err = if (response is ErrorResponse) response as ErrorResponse? else null
            if (err != null) {
                val error = err.error
                if (error != null) {
                    viewState.showError(error)
                }
            }
            viewState.hideContent()
        }

    }

    override fun onError(type: RequestType) {
        viewState.hideLoadingProgress()
        viewState.hideContent()
        viewState.showMessageBox()
    }

    /**
     * Showing and then hiding the message box leaves it hidden before progress appears. With delay
     * set, the request is posted to the main looper 1500 ms later; otherwise it runs at once with
     * the given cache flag.
     */
    fun loadDriverInfo(delay: Boolean = false, allowCache: Boolean = true) {
        viewState.showMessageBox()
        viewState.hideMessageBox()
        viewState.showLoadingProgress()
        if (delay) {
            Handler(Looper.getMainLooper()).postDelayed(
                { requestDriverInfo(allowCache) },
                1500
            )
        } else {
            RequestExecutor.execute(ApiEndpoints.driverInfo(), fromCache = allowCache)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeListener(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        EventBus.addListener(this, RequestType.DRIVER_INFO, RequestType.ON_NEW_CAR_SELECTED)
        loadDriverInfo()
    }

    companion object {
        /**
         * Used by the delayed path of loadDriverInfo; fromCache goes straight to the executor.
         */
        fun requestDriverInfo(fromCache: Boolean) {
            RequestExecutor.execute(ApiEndpoints.driverInfo(), fromCache = fromCache)
        }
    }
}
