/*
 * Drives the balance screen: it shows the cached account balance, builds eight weekly date ranges,
 * requests the balance detailing for the chosen range, filters the operations by type and handles
 * withdrawal requests. Detailing results reach onRequestResult in one of two ways: from the
 * EventBus, to which the presenter subscribes on first attach, or directly from
 * DetailingSuccessHandler. Errors reach onRequestError in the same two ways, and requestPending
 * decides whether an outcome is shown. The last successful response is kept in balanceResponse, so
 * a filter change re-filters it without a new request. Withdrawals go through their own callback
 * handlers and carry rand_id, which is replaced after each server answer.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.app.Activity
import android.content.Intent

import androidx.annotation.StringRes

import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Random

import moxy.InjectViewState
import moxy.MvpPresenter

import org.json.JSONObject

import ru.citymobil.cargo.R

import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.BalanceDetailingAdapter
import unnamed.BalanceOperation
import unnamed.BalanceView
import unnamed.ClusteredData
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.FeatureFlags
import unnamed.HttpCall
import unnamed.StatusResponse
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser
import unnamed.ShowBalanceEvent
import unnamed.VehicleType

/**
 * Listens to the EventBus only between onFirstViewAttach, which registers it, and onDestroy, which
 * unregisters it.
 */
@InjectViewState
public class BalancePresenter : MvpPresenter<BalanceView>(), EventBus.EventListener {
    /**
     * Id sent with every withdraw request. It is lateinit, so withdraw must not run before
     * onFirstViewAttach sets it. It stays the same until a withdraw gets a server answer, so a
     * retry after a transport failure sends the same id.
     */
    private lateinit var rand_id: String
    private val random = Random()

    /**
     * Rows currently shown to the view, in display order; applyFilter refills this same list in
     * place and onItemClick indexes it.
     */
    private var transactions = ArrayList<BalanceOperation>()
    /**
     * Last successful detailing response; while it is null, applyFilter ends in the empty state.
     */
    private var balanceResponse: ClusteredData? = null
    private var filter = BalanceFilter.DEFAULT

    /**
     * Range used by loadBalance; if periods were empty this stays null and loadBalance requests
     * nothing.
     */
    private var selectedPeriod: Pair<Date, Date>? = null
    /**
     * Filled once by initPeriods with periodCount ranges, newest first; onPeriodSelected indexes
     * it with the position reported by the view.
     */
    private val periods = ArrayList<Pair<Date, Date>>()
    private val periodCount = 8

    /**
     * Set to false on first attach for GRUZ and TOW_TRUCK apps, so loadBalance shows the
     * unavailable notice instead of loading; only onRefresh sets it back to true.
     */
    private var historyAvailable = true

    private var loading = false
    /**
     * True from the start of a detailing request until its first result or error; outcomes that
     * arrive while it is false are dropped.
     */
    private var requestPending = false

    override fun onRequestResult(type: RequestType, response: StatusResponse) {
        if (type == RequestType.BALANCE_DETAILING) {
            loading = false
            // If loadBalance ran twice before an answer came, whichever answer arrives first is
            // shown and the other one is ignored.
            if (requestPending) {
                requestPending = false
                viewState.hideLoadingProgress()
                if (response is ClusteredData) {
                    balanceResponse = response
                    applyFilter()
                } else {
                    // Any response that is not ClusteredData ends in the error state; a message is
                    // shown only for an ErrorResponse2 with a non-null error.
                    val error = (response as? ErrorResponse2)?.error

                    if (error != null) {
                        viewState.showError(error)
                    }
                    viewState.hideContent()
                    viewState.showErrorState()
                }
            }
        } else {
            // Balance pushes are shown at any time, independent of requestPending.
            if (type == RequestType.REQUEST_SHOW_BALANCE
                    && response is ShowBalanceEvent) {
                viewState.showBalance(response.balance)
            }
        }
    }

    override fun onRequestError(type: RequestType) {
        // Failures of other request types are ignored here.
        if (type != RequestType.BALANCE_DETAILING) {
            return
        }
        requestPending = false
        loading = false
        viewState.hideLoadingProgress()
        viewState.showErrorState()
    }

    private fun initPeriods() {
        val calendar = Calendar.getInstance()

        // Walks the calendar backwards from now. Example on a Wednesday: period 0 runs from this
        // week's Monday to now, and period 1 from the previous Monday to the previous Sunday. Each
        // later period is the seven days before the one before it. The current time of day is kept
        // on both ends of every range.
        for (i in 0 until periodCount) {
            var from: Date
            var to: Date
            if (i == 0) {
                // Current week, from monday
                to = Date(calendar.timeInMillis)
                calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                from = Date(calendar.timeInMillis)
            } else {
                calendar.add(Calendar.DAY_OF_WEEK, -1)
                to = Date(calendar.timeInMillis)
                calendar.add(Calendar.DAY_OF_WEEK, -6)
                from = Date(calendar.timeInMillis)
            }

            periods.add(Pair(from, to))
        }

        viewState.showPeriods(periods)
    }

    fun loadBalance() {
        if (!historyAvailable) {
            viewState.showHistoryUnavailable()
            return
        }
        val period = selectedPeriod
        // With no selected period nothing is requested and the view is left unchanged.
        if (period != null) {
            viewState.showLoadingProgress()
            viewState.hideContent()
            viewState.hideEmptyState()
            loading = true
            requestPending = true

            // GRUZ and TOW_TRUCK apps use the orders endpoint with their own callbacks; other apps
            // use RequestExecutor.execute with no callbacks.
            if (AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
                val request = ApiEndpoints.balanceDetailingOrders(period.first, period.second)
                RequestExecutor.executeWithCallbacks(request, DetailingSuccessHandler(),
                        DetailingErrorHandler())
            } else {
                val request = ApiEndpoints.balanceDetailing(period.first, period.second)
                RequestExecutor.execute(request)
            }
        }
    }

    fun onActivityResult(requestCode: Int, result: Int, data: Intent?) {
        // Non-OK results and any other request code are ignored. 452 and 454 both ask for the
        // current balance and reload the detailing for the selected period. 453 shows the cached
        // balance, goes back to the newest period and reloads.
        when (requestCode) {
            452 -> {
                if (result == Activity.RESULT_OK) {
                    RequestExecutor.execute(ApiEndpoints.userBalance())
                    loadBalance()
                }
            }
            453 -> {
                if (result == Activity.RESULT_OK) {
                    viewState.showBalance(AccountManager.BalanceHolder.balance)
                    selectedPeriod = periods.getOrNull(0)
                    loadBalance()
                }
            }
            454 -> {
                if (result == Activity.RESULT_OK) {
                    RequestExecutor.execute(ApiEndpoints.userBalance())
                    loadBalance()
                }
            }
        }
    }

    fun onRefresh() {
        viewState.hideErrorState()
        // Unlike reload, this also lifts the history block set on first attach, so GRUZ and
        // TOW_TRUCK apps load detailing only from here.
        historyAvailable = true
        loadBalance()
    }

    fun onItemClick(position: Int) {
        // Positions outside the shown list are ignored.
        val item = transactions.getOrNull(position)
        if (item != null) {
            viewState.showItemDetails(item)
        }
    }

    fun onWithdrawClick() {
        // With the flag off, the click does nothing.
        if (FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.BALANCE_WITHDRAW_EXPAY)) {
            viewState.showWithdrawExpay()
        }
    }

    fun withdraw(sum: Int) {
        // Checked against the locally cached balance before any request is sent; a sum equal to
        // the balance is allowed.
        if (sum > AccountManager.BalanceHolder.balance) {
            viewState.showError(ErrorCatalog.ERROR_CODE_117)
        } else {
            viewState.showWithdrawProgress()
            val request = ApiEndpoints.BalanceRequests.withdraw(sum, rand_id)
            // The withdraw progress shown above is hidden by whichever of the two handlers runs.
            RequestExecutor.executeWithCallbacks(request, WithdrawSuccessHandler(),
                    WithdrawErrorHandler(), timeout = 60L)
        }
    }

    /**
     * Отфильтровать полученные данные и показать их
     */
    private fun applyFilter() {
        val transactionDataItems: List<BalanceOperation>

        // ORDER with non-empty groupedData uses the grouped list. Every other case, including
        // ORDER without grouped data, filters allData, and DEFAULT keeps all of it. With no
        // response yet, both branches give an empty list.
        if (filter == BalanceFilter.ORDER
                && !balanceResponse?.groupedData.isNullOrEmpty()) {
            transactionDataItems = balanceResponse?.groupedData?.filter {
                it.type == filter
            } ?: listOf()
        } else {
            transactionDataItems = balanceResponse?.allData?.filter {
                filter == BalanceFilter.DEFAULT || it.type == filter
            } ?: listOf()
        }

        // Refilled in place so that onItemClick positions match the list just shown.
        transactions.clear()
        transactions.addAll(transactionDataItems)

        if (transactions.isNotEmpty()) {
            viewState.hideEmptyState()
            viewState.showContent()
            // FILTER_ORDERS is chosen for ORDER even when the rows came from allData.
            val mode = if (filter == BalanceFilter.ORDER) BalanceDetailingAdapter.DetailingMode.FILTER_ORDERS else BalanceDetailingAdapter.DetailingMode.DEFAULT
            viewState.showTransactions(transactions, mode)
        } else {
            viewState.hideContent()
            viewState.showEmptyState()
        }
    }

    // FILTERS

    public fun onPeriodSelected(position: Int) {
        val periodNewSelected = periods.getOrNull(position)

        if (periodNewSelected != null) {
            // Ranges are compared by their millisecond values, so picking the range already shown
            // skips the reload; an invalid position changes nothing.
            if (selectedPeriod != null && periodNewSelected.first.time == selectedPeriod?.first?.time
                    && periodNewSelected.second.time == selectedPeriod?.second?.time) {
                return
            }
            selectedPeriod = periods.getOrNull(position)
            loadBalance()
        }

    }

    fun onFilterSelected(position: Int) {
        // Positions follow the enum's declaration order, and an out-of-range position falls back
        // to DEFAULT. The cached response is re-filtered without a new request.
        val selectedFilter = BalanceFilter.values().getOrNull(position) ?: BalanceFilter.DEFAULT

        if (selectedFilter != filter) {
            filter = selectedFilter

            applyFilter()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Subscribing comes before the first loadBalance so that its answer is received, and
        // initPeriods must fill periods before it is read below.
        EventBus.register(this, RequestType.BALANCE_DETAILING, RequestType.REQUEST_SHOW_BALANCE)
        initPeriods()
        viewState.showBalance(AccountManager.BalanceHolder.balance)

        if (AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
            // These apps start with history blocked, so the loadBalance below only shows the
            // unavailable notice.
            historyAvailable = false
        }

        selectedPeriod = periods.getOrNull(0)

        loadBalance()

        // Gives rand_id its first value, which withdraw needs.
        generateRandomId()
    }

    private fun generateRandomId() {
        // nextInt(999999) returns 0 to 999998, so the id is a decimal string from 1 to 999999.
        rand_id = (random.nextInt(999999) + 1).toString()
    }

    /**
     * Unlike onRefresh, this leaves historyAvailable as it is.
     */
    fun reload() {
        loadBalance()
    }

    fun onRetryClick() {
        viewState.resetWithdrawState()
    }

    /**
     * Parses the JSON and wraps it in ClusteredData, so the result takes the same onRequestResult
     * path and requestPending check as results from the EventBus.
     */
    private inner class DetailingSuccessHandler : Function1<JSONObject, Unit> {
        override public fun invoke(response: JSONObject) = handleResponse(response)

        private fun handleResponse(response: JSONObject) {
            onRequestResult(RequestType.BALANCE_DETAILING,
                    ClusteredData(ResponseParser.parse(response), listOf(), 1))
        }
    }

    /**
     * Ignores the call and the exception and reports a plain detailing error through
     * onRequestError.
     */
    private inner class DetailingErrorHandler : Function2<HttpCall, IOException?, Unit> {
        override public fun invoke(call: HttpCall, exception: IOException?) = handleError(call, exception)

        private fun handleError(call: HttpCall, exception: IOException?) {
            onRequestError(RequestType.BALANCE_DETAILING);
        }
    }

    /**
     * Any transport failure hides the progress and shows ERROR_CODE_103, and rand_id is kept.
     */
    private inner class WithdrawErrorHandler : Function2<HttpCall, IOException?, Unit> {
        override public fun invoke(call: HttpCall, exception: IOException?) = handel(call, exception)

        private fun handel(call: HttpCall, exception: IOException?) {
            viewState.hideWithdrawProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        }
    }

    private inner class WithdrawSuccessHandler : Function1<JSONObject, Unit> {
        override public fun invoke(response: JSONObject) = handle(response)

        private fun handle(response: JSONObject) {
            // A new id is made after every server answer, whether it reports success or not.
            generateRandomId()
            viewState.hideWithdrawProgress()
            // optInt returns 0 when status is missing, so a missing status counts as failure.
            val status = response.optInt("status")
            if (status == 1) {
                viewState.resetWithdrawState()
                viewState.showWithdrawSuccess()
            } else {
                // Failure text is chosen in this order: driver_bank_data_invalid as the first
                // error entry, then a non-empty custom_msg, then ERROR_CODE_100.
                if (response.has("error")
                        && response.getJSONArray("error").get(0) == "driver_bank_data_invalid") {
                    viewState.showError(ErrorCatalog.DRIVER_BANK_DATA_INVALID)
                } else {
                    val message = response.optString("custom_msg")
                    if (message.length > 0) {
                        viewState.showErrorText(message)
                    } else {
                        viewState.showError(ErrorCatalog.ERROR_CODE_100)
                    }
                }
            }
        }
    }

    /**
     * Declaration order matters: onFilterSelected maps view positions through values() in this
     * order, and allFilters returns the same order. description holds a string resource id.
     */
    enum class BalanceFilter(@StringRes val description: Int) {
        DEFAULT(R.string.finance_type_default_filter),
        ORDER(R.string.finance_type_orders_filter),
        REFILL(R.string.finance_type_refill_filter),
        WRITE_OFF(R.string.finance_type_write_off_filter);

        companion object {
            public fun allFilters() = arrayOf(DEFAULT, ORDER, REFILL, WRITE_OFF)
        }
    }
}
