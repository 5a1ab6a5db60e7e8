package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.HttpCall
import unnamed.JsonResult
import unnamed.StatusResponse
import unnamed.PaidShift
import unnamed.PaidShiftsView
import unnamed.RequestExecutor
import unnamed.RequestType

/**
 * Paid shifts (PaidShiftsActivity): the shifts the driver bought and the ones on offer
 * (PAID_SHIFTS); buying one (PAID_SHIFT_BUY) is paid from the driver's balance on the server —
 * or with league points for the special-rate shifts — after the driver confirmed it (and picked
 * the weekday for a shift sold by day). The balance the server answers with is kept.
 */
@InjectViewState
class PaidShiftsPresenter : MvpPresenter<PaidShiftsView>() {

    private var specialRates = false
    private var pending: PaidShift? = null
    private var loading = false
    private var buying = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    /** Opened from the league: the shifts paid with league points are offered too. */
    fun onSratesShiftsRequested() {
        if (specialRates) return
        specialRates = true
        load(force = true)
    }

    /** The driver chose a shift on offer. */
    fun buyShift(item: PaidShift) {
        if (buying) return
        if (item.rewardType == PaidShift.RewardType.FOR_MONEY && item.value > AccountManager.BalanceHolder.balance) {
            // The activity's "not enough money on the balance" dialog.
            viewState.onBuySuccess()
            return
        }
        pending = item
        viewState.showConfirmationDialog(item)
    }

    /** The purchase is confirmed; [day] (1 = Monday) for a shift sold by weekday, else null. */
    fun onIdSelected(day: Int?) {
        val item = pending ?: return
        if (buying) return
        buying = true
        viewState.showBuyProgress()
        send(ApiEndpoints.PaidShifts.buy(item.id, day)) { response ->
            buying = false
            viewState.hideBuyProgress()
            if (response is JsonResult) {
                pending = null
                storeBalance(response.json)
                viewState.hideConfirmationDialog()
                // The "shift bought" dialog, then the bought tab.
                viewState.hideEmpty()
                viewState.showEmpty()
                load(force = true)
            } else {
                val error = (response as? ErrorResponse2)?.error ?: ErrorCatalog.GENERIC_ERROR
                when {
                    error == ErrorCatalog.PAID_SHIFTS_NOT_ENOUGH_MONEY -> viewState.onBuySuccess()
                    !error.customMessage.isNullOrEmpty() -> viewState.showMessage(error.customMessage!!)
                    else -> viewState.showError(error)
                }
            }
        }
    }

    private fun load(force: Boolean = false) {
        if (loading && !force) return
        loading = true
        viewState.showProgress()
        send(ApiEndpoints.PaidShifts.list(specialRates)) { response ->
            loading = false
            viewState.hideProgress()
            if (response is JsonResult) {
                storeBalance(response.json)
                viewState.showShifts(shifts(response.json.optJSONArray("bought")), shifts(response.json.optJSONArray("offers")))
            } else {
                viewState.showError((response as? ErrorResponse2)?.error ?: ErrorCatalog.GENERIC_ERROR)
            }
        }
    }

    /** Sends [call]; [onAnswer] gets the answer, or null when the server could not be reached. */
    private fun send(call: HttpCall, onAnswer: (StatusResponse?) -> Unit) {
        RequestExecutor.execute(call, object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                onAnswer(response)
            }

            override fun onRequestFailed(type: RequestType) {
                onAnswer(null)
            }
        })
    }

    private fun storeBalance(json: JSONObject) {
        if (json.has("b")) AccountManager.BalanceHolder.balance = json.optInt("b")
    }

    private fun shifts(array: JSONArray?): List<PaidShift> =
        (0 until (array?.length() ?: 0)).mapNotNull { i -> array?.optJSONObject(i)?.let { PaidShift.fromJson(it) } }
}
