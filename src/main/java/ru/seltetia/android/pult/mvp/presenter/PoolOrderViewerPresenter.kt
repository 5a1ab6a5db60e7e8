package ru.seltetia.android.pult.mvp.presenter

import android.app.Activity
import android.content.Intent
import java.io.IOException
import java.util.Calendar
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.ui.dialog.BookOrderDialog
import unnamed.ApiEndpoints
import unnamed.ClosedOrders
import unnamed.DriverStateListener
import unnamed.DriverStatus
import unnamed.DriverStatusHolder
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.HttpCall
import unnamed.ILSOrdersViewerView
import unnamed.Order
import unnamed.OrderCategory
import unnamed.OrderConfirmResponse
import unnamed.StatusResponse
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser
import unnamed.Session

/**
 * The order viewer of the pools (PoolOrderViewerDialog): shows one pool order and carries out its
 * main action, which depends on the order's category: an open-pool or ILS order is taken (the
 * driver confirms it; a closed shift offers to open it first), a pre-order is booked, a checklist
 * order is booked once its booking time has come, a booked order can be given back. The screen is
 * closed with RESULT_OK and EXTRA_RESPONSE_STATUS [RESULT_ORDER_TAKEN] when the order became the
 * driver's, or [RESULT_ORDER_GONE] when the pool has to be loaded again.
 */
@InjectViewState
class PoolOrderViewerPresenter : MvpPresenter<ILSOrdersViewerView>(), DriverStateListener {

    companion object {
        /** The order is now the driver's (taken or booked): the pools reload. */
        const val RESULT_ORDER_TAKEN = 192

        /** The order left the pool or changed (taken by another driver, booking given back). */
        const val RESULT_ORDER_GONE = 211

        /** Answer of a booking that came too early: "wait" seconds are left. */
        private const val STATUS_TOO_EARLY = 2

        /** Answer of a booking that is not possible yet: "available_at" (Unix seconds). */
        private const val STATUS_AVAILABLE_AT = 3
    }

    private var order: Order? = null
    private var busy = false
    private var shownTo: ILSOrdersViewerView? = null

    fun attachOrder(order: Order) {
        this.order = order
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        DriverStatusHolder.addStateListener(this)
    }

    override fun attachView(view: ILSOrdersViewerView) {
        super.attachView(view)
        // The card is drawn once for each view (the activity's views are new after a restart).
        val current = order
        if (current != null && shownTo !== view) {
            shownTo = view
            view.showOrderCard(current)
        }
    }

    override fun onDestroy() {
        DriverStatusHolder.removeStateListener(this)
        super.onDestroy()
    }

    override fun onShiftStatusChanged(status: DriverStatus) {
        viewState.onRefresh()
    }

    override fun onRefreshRequested() {
        viewState.onRefresh()
    }

    /** The main button (take, book, cancel the booking) and the acceleration's "execute". */
    fun onMainAction(activity: Activity) {
        val current = order ?: return
        if (busy) return
        when (current.category) {
            OrderCategory.OPENED_POOL, OrderCategory.ILS ->
                if (ClosedOrders.isShiftClosed()) viewState.onOrderFinished() else viewState.showOrder(current)
            OrderCategory.PRE_ORDERS -> viewState.showOrder(current)
            OrderCategory.BOOK -> cancelBooking(current)
            OrderCategory.PRE_ORDERS_CHECKLIST -> onChecklistBookClick(activity)
            else -> viewState.close()
        }
    }

    /** The driver confirmed the order in the confirmation prompt. */
    fun onSelectionConfirmed() {
        val current = order ?: return
        when (current.category) {
            OrderCategory.OPENED_POOL, OrderCategory.ILS -> take(current)
            OrderCategory.PRE_ORDERS, OrderCategory.PRE_ORDERS_CHECKLIST -> book(current)
            else -> viewState.close()
        }
    }

    /** "Book" of a checklist order: allowed from its availability time on. */
    fun onChecklistBookClick(activity: Activity) {
        val current = order ?: return
        if (busy) return
        val waitSeconds = ((current.availableFrom().timeInMillis - Session.now().timeInMillis) / 1000).toInt()
        if (current.isShiftedAvailability() && waitSeconds > 0) {
            viewState.showTimer(waitSeconds)
        } else {
            viewState.showOrder(current)
        }
    }

    /**
     * The checklist button of a checklist order gives it back. The driver may do so only for an
     * order the dispatcher changed after he put it on his checklist; otherwise only the operator can.
     */
    fun onChecklistClick() {
        val current = order ?: return
        if (busy) return
        if (current.isChecklistUpdated()) {
            cancelBooking(current)
        } else {
            viewState.showError(ErrorCatalog.CANCEL_BOOK_ONLY_VIA_OPERATOR)
        }
    }

    /** The checklist button of a pre-order puts it on the driver's checklist. */
    fun onPreOrderChecklistClick() {
        val current = order ?: return
        if (busy) return
        send(ApiEndpoints.Pools.addToChecklist(current.id)) { json ->
            if (json.optInt("status") == 1) {
                viewState.showToast(ru.citymobil.cargo.R.string.pre_orders_tab_checklist, false)
                viewState.closeWithResult(true, RESULT_ORDER_TAKEN)
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }
    }

    /** The additional functions of a booked order: the booking dialog (confirm or give back). */
    fun onAdditionalFunctionsClick() {
        val current = order ?: return
        val context = PultApp.applicationContext ?: return
        context.startActivity(
            BookOrderPresenter.intent(context, listOf(current), current.category == OrderCategory.BOOK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun onEditAccPriceClick() {
        val current = order ?: return
        viewState.showOrderPrices(current.typeId, current.price1(), current.clientAcceleration(), current.driverAcceleration())
    }

    /** Saves the driver's acceleration; the answer holds the order as it is now. */
    fun onAccPriceChanged(accPrice: Int) {
        val current = order ?: return
        if (busy) return
        send(ApiEndpoints.Pools.acceleration(current.id, accPrice)) { json ->
            if (json.optInt("status") == 1) {
                val updated = json.optJSONObject("order")?.let { Order.fromJson(it, true) } ?: current
                order = updated
                viewState.onOrderUpdated(updated)
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }
    }

    private fun take(current: Order) {
        if (busy) return
        busy = true
        viewState.showProgress()
        val addresses = current.addresses
        val call = ApiEndpoints.Orders.confirm(
            current.id,
            maxOf(addresses.size - 2, 0),
            current.updateVersion.toString(),
            addresses.firstOrNull()?.title,
            if (addresses.size > 1) addresses.last().title else null
        )
        RequestExecutor.execute(call, object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                busy = false
                viewState.hideProgress()
                onTakeAnswer(response)
            }

            override fun onError(type: RequestType) {
                busy = false
                viewState.hideProgress()
                viewState.showError(ErrorCatalog.ERROR_CODE_103)
            }
        })
    }

    private fun onTakeAnswer(response: StatusResponse) {
        if (response is OrderConfirmResponse) {
            when (response.result) {
                OrderConfirmResponse.ConfirmResult.CONFIRMED -> viewState.closeWithResult(true, RESULT_ORDER_TAKEN)
                OrderConfirmResponse.ConfirmResult.ORDER_ALREADY_TAKEN -> {
                    viewState.showError(ErrorCatalog.ORDER_EXECUTING_ANOTHER_DRIVER)
                    viewState.closeWithResult(false, RESULT_ORDER_GONE)
                }
                OrderConfirmResponse.ConfirmResult.ORDER_NOT_FOUND -> {
                    viewState.showError(ErrorCatalog.NOT_FOUND_ORDERS)
                    viewState.closeWithResult(false, RESULT_ORDER_GONE)
                }
                OrderConfirmResponse.ConfirmResult.NEED_UPDATE_ORDER -> viewState.onDismiss()
                OrderConfirmResponse.ConfirmResult.ORDER_HASH_INCORRECT -> viewState.showError(ErrorCatalog.WAS_CHANGED)
            }
        } else if (response is ErrorResponse2) {
            viewState.showError(response.error)
        } else {
            viewState.showError(ErrorCatalog.ERROR_CODE_100)
        }
    }

    private fun book(current: Order) {
        send(ApiEndpoints.Pools.book(current.id, current.updateVersion)) { json ->
            when (json.optInt("status")) {
                1 -> viewState.closeWithResult(true, RESULT_ORDER_TAKEN)
                STATUS_TOO_EARLY -> viewState.showRemainingSeconds(json.optInt("wait"))
                STATUS_AVAILABLE_AT -> viewState.showTime(Calendar.getInstance().apply {
                    timeInMillis = json.optLong("available_at") * 1000
                })
                else -> viewState.showError(ResponseParser.errorInfo(json))
            }
        }
    }

    private fun cancelBooking(current: Order) {
        send(ApiEndpoints.Pools.cancelBook(current.id)) { json ->
            if (json.optInt("status") == 1) {
                viewState.closeWithResult(true, RESULT_ORDER_GONE)
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }
    }

    /** Sends one request with the progress shown; a failed connection shows the connection error. */
    private fun send(call: HttpCall, onAnswer: (JSONObject) -> Unit) {
        if (busy) return
        busy = true
        viewState.showProgress()
        RequestExecutor.execute(call, { json: JSONObject ->
            busy = false
            viewState.hideProgress()
            onAnswer(json)
        }, { _: HttpCall, _: IOException? ->
            busy = false
            viewState.hideProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }
}
