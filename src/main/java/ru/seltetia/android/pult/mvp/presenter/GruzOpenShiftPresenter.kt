/*
 * Loads the selection settings and lets the driver change three loader values. On confirmation it
 * sends them in two chained requests: SET_SELECTION_SETTINGS first, then OPEN_SHIFT, but only
 * after a SaveSettingsResult. All three answers arrive through the one onResponse registered on
 * EventBus and are told apart by request type. The busy flag and the disabled confirm button keep
 * out a second confirmation while the chain runs. A failure in the save or open step clears busy
 * and enables the button again; a failed load leaves the button disabled.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.CalculationSettings
import unnamed.DriverStatusHolder
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.GruzOpenShiftView
import unnamed.StatusResponse
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.SaveSettingsResult
import unnamed.SelectionSettingsBody
import unnamed.SettingsResult

/**
 * Opening a cargo shift: the driver's selection settings are loaded to show whether he works as
 * a loader, how many loaders he takes and whether he helps; on confirmation these values are
 * saved with the settings (SET_SELECTION_SETTINGS) and the shift is opened (OPEN_SHIFT).
 */
@InjectViewState
class GruzOpenShiftPresenter : MvpPresenter<GruzOpenShiftView>(), EventBus.EventListener {

    /**
     * Stays null until GET_SELECTION_SETTINGS succeeds; confirmShift does nothing while it is
     * null.
     */
    private var settings: CalculationSettings? = null
    private var driverLoader = true
    private var driverHelp = false
    private var loadersCount = 0
    private var busy = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        EventBus.subscribe(this, RequestType.GET_SELECTION_SETTINGS, RequestType.SET_SELECTION_SETTINGS, RequestType.OPEN_SHIFT)
        // Off until the settings arrive, since confirmShift needs them.
        viewState.disableConfirm()
        RequestExecutor.execute(ApiEndpoints.selectionSettings.request.load())
    }

    override fun onDestroy() {
        EventBus.unsubscribe(this)
    }

    fun onLoaderChanged(checked: Boolean) {
        driverLoader = checked
    }

    fun onHelpChanged(checked: Boolean) {
        driverHelp = checked
    }

    fun onLoaderCountSelected(position: Int) {
        // The spinner position is kept and sent as the count itself, so position 2 becomes 2
        // loaders.
        loadersCount = position
    }

    /** The confirm button: the values are shown for confirmation first. */
    fun onConfirm() {
        if (busy) return
        viewState.showConfirmation(driverLoader, driverHelp, loadersCount)
    }

    /** Confirmed: save the loader values, then open the shift. */
    fun confirmShift() {
        val current = settings ?: return
        if (busy) return
        // Set before the request so that a second tap cannot start another save. Only the
        // OPEN_SHIFT answer or a failure clears it.
        busy = true
        viewState.disableConfirm()
        // The values are written into the stored copy before that copy is turned into the request
        // body.
        current.gruzDriverLoader = driverLoader
        current.gruzDriverHelp = driverHelp
        current.gruzLoadersCount = loadersCount
        RequestExecutor.execute(
            ApiEndpoints.selectionSettings.request.save(
                SelectionSettingsBody.fromSettings(current), current.radiusMeters, driverLoader, driverHelp, loadersCount
            )
        )
    }

    override fun onResponse(type: RequestType, response: StatusResponse) {
        when (type) {
            RequestType.GET_SELECTION_SETTINGS -> {
                if (response is SettingsResult) {
                    // A clone is kept, so the edits in confirmShift go to this copy and not to
                    // response.settings.
                    val loaded = response.settings.clone()
                    settings = loaded
                    driverLoader = loaded.gruzDriverLoader
                    driverHelp = loaded.gruzDriverHelp
                    loadersCount = loaded.gruzLoadersCount
                    viewState.setLoaderChecked(loaded.gruzDriverLoader)
                    viewState.setHelpChecked(loaded.gruzDriverHelp)
                    viewState.setLoaderCountPosition(loaded.gruzLoadersCount)
                    viewState.enableConfirm()
                } else {
                    showFailure(response)
                }
            }
            RequestType.SET_SELECTION_SETTINGS -> {
                if (response is SaveSettingsResult) {
                    // busy stays set across both requests.
                    RequestExecutor.execute(ApiEndpoints.openShift())
                } else {
                    busy = false
                    viewState.enableConfirm()
                    showFailure(response)
                }
            }
            RequestType.OPEN_SHIFT -> {
                busy = false
                // Status 1 counts as success; only then is the driver status refreshed.
                if (response.status == 1) {
                    DriverStatusHolder.refresh()
                    viewState.close()
                } else {
                    viewState.enableConfirm()
                    showFailure(response)
                }
            }
            else -> Unit
        }
    }

    override fun onRequestFailed(type: RequestType) {
        busy = false
        // Without the settings nothing can be confirmed.
        if (type != RequestType.GET_SELECTION_SETTINGS) viewState.enableConfirm()
        viewState.showError(ErrorCatalog.ERROR_CODE_103)
    }

    private fun showFailure(response: StatusResponse) {
        // A server error that has its own text is shown as that text. Otherwise the catalogued
        // error is shown, falling back to GENERIC_ERROR when the response is not an
        // ErrorResponse2.
        val error = (response as? ErrorResponse2)?.error ?: ErrorCatalog.GENERIC_ERROR
        val text = error.customMessage
        if (!text.isNullOrEmpty()) viewState.showMessage(text) else viewState.showError(error)
    }
}
