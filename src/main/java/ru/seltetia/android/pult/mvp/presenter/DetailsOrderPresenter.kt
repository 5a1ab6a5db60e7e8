package ru.seltetia.android.pult.mvp.presenter

import android.app.Activity
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ApiEndpoints
import unnamed.AppConfig2
import unnamed.AppConfig3
import unnamed.DetailsOrderView
import unnamed.DriverStatus
import unnamed.DriverStatusHolder
import unnamed.DriverStatusListener
import unnamed.DriverStatusManager
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.HttpCall
import unnamed.Order
import unnamed.OrderHolder
import unnamed.OrderListener
import unnamed.StatusResponse
import unnamed.PaidWaitingTracker
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser
import unnamed.SuccessResponse
import unnamed.TariffResolver
import unnamed.TimerListener

/**
 * The driver's order (DetailsOrderActivity): its route, payments, income and details, and the
 * steps of executing it. The action button moves the order on: arrived, client in the car, then
 * the close-order screen. The driver can call the client, edit or cancel the order, run paid
 * waiting, upload the documents the order needs and send the receipt. Changes of the order
 * (OrderHolder) and its running cost (OrderListener) are shown as they come, and so is the cargo order's timer
 * (TimerListener) while it runs or is paused.
 */
@InjectViewState
class DetailsOrderPresenter : MvpPresenter<DetailsOrderView>(), OrderHolder.Listener, OrderListener.Listener,
    DriverStatusListener, EventBus.EventListener, TimerListener.Listener {

    private var order: Order? = null
    private var busy = false

    /** The statuses in which the driver waits for the client: the paid waiting control is there. */
    private val waitingForClient = setOf(DriverStatus.ARRIVED, DriverStatus.CLIENT_NOTIFIED)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        OrderHolder.Notifier.addListener(this)
        OrderListener.register(this)
        AppConfig2.Observers.Default.register(this)
        EventBus.subscribe(this, RequestType.ORDER_CANCEL)
        TimerListener.register(this)
        onTimerStateChanged(TimerListener.state())
    }

    override fun onDestroy() {
        OrderHolder.Notifier.removeListener(this)
        OrderListener.unregister(this)
        AppConfig2.Observers.Default.unregister(this)
        EventBus.unsubscribe(this)
        TimerListener.unregister(this)
        super.onDestroy()
    }

    fun setOrder(order: Order) {
        if (this.order?.id == order.id) return
        this.order = order
        OrderHolder.setCurrentOrderId(order.id)
        viewState.updateOrderId(order.id)
        show(order)
    }

    private fun show(order: Order) {
        viewState.showOrder(order)
        viewState.showOrderInfo(order)
        viewState.showOrderSummary(order)
        viewState.setActionsEnabled(!order.isDone)
        viewState.setPaymentEnabled(!order.isDone)
        if (order.requiredDocuments.isNotEmpty()) viewState.showUploadDocsButton() else viewState.hideUploadDocsButton()
        showPaidWaitingControl()
        viewState.notifyOrderChanged()
    }

    private fun showPaidWaitingControl() {
        if (DriverStatusHolder.getStatus() in waitingForClient) viewState.showStartStopPayWaiting() else viewState.hideStartStopPayWaiting()
    }

    /** The next step of the order for the driver's current status. */
    fun nextStep(): DriverStatus = when (DriverStatusHolder.getStatus()) {
        DriverStatus.ARRIVED, DriverStatus.CLIENT_NOTIFIED -> DriverStatus.CLIENT_IN_CAR
        DriverStatus.CLIENT_IN_CAR, DriverStatus.BY_ROUTE, DriverStatus.AT_UNLOADING -> DriverStatus.SELECTION_ORDER
        else -> DriverStatus.ARRIVED
    }

    fun onActionClick(activity: Activity) {
        val current = order ?: return
        if (busy || current.isDone) return
        val next = nextStep()
        if (next == DriverStatus.SELECTION_ORDER) {
            if (PaidWaitingTracker.isPaidWaiting(current)) viewState.showError(ErrorCatalog.PAID_WAITING_NEED_STOP)
            else DriverStatusManager.openCloseOrder(activity)
            return
        }
        busy = true
        viewState.showExecutingProgress()
        DriverStatusManager.setStatus(next) { success, error ->
            busy = false
            viewState.hideExecutingProgress()
            if (success) {
                viewState.notifyOrderChanged()
            } else {
                viewState.showError(error ?: ErrorCatalog.ERROR_CODE_100)
            }
        }
    }

    /** Calls the client: the server gives the number to call. */
    fun onCallClick() {
        val current = order ?: return
        viewState.showLoadingOrderProgress()
        RequestExecutor.execute(ApiEndpoints.OrderEndpoints.requestChangeOwner(current.id, false), { json: JSONObject ->
            viewState.hideLoadingOrderProgress()
            val phone = ResponseParser.parsePhones(json).firstOrNull { it.isClient }?.phone
            if (phone.isNullOrEmpty()) {
                viewState.showError(ResponseParser.errorInfo(json))
            } else {
                viewState.openDialer(phone)
            }
        }, { _: HttpCall, _: IOException? ->
            viewState.hideLoadingOrderProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    /** Edit the order: cancel it with a reason, change the route or the payment. */
    fun onEditClick() {
        val current = order ?: return
        viewState.showCancelReasons(current, AppConfig3.cancelReasons() ?: emptyList())
    }

    fun onUploadDocsClick() {
        val current = order ?: return
        viewState.showOrderDocuments(current.id, current.requiredDocuments.map { OrderDocumentsPresenter.Document(it, false) })
    }

    /**
     * Paid waiting starts once the tariff's free minutes after the order's time are over, and the
     * server hears of it; it stops when the client gets in ("Client in car").
     */
    fun onPaidWaitingClick() {
        val current = order ?: return
        val freeMinutes = TariffResolver.waitingTariff(current)?.freeMinutes ?: 0
        when {
            PaidWaitingTracker.isPaidWaiting(current) -> viewState.showError(ErrorCatalog.PAID_WAITING_STOP_SET_CLIENT_IN_CAR)
            System.currentTimeMillis() < current.time.timeInMillis + freeMinutes * 60_000L -> viewState.showError(ErrorCatalog.PAID_WAITING_FREE_NOT_FINISHED)
            else -> recordWaiting(current, freeMinutes, 0) { if (it) PaidWaitingTracker.startPaidWaiting(current.id) }
        }
    }

    /** The editor of the paid waiting, with the minutes counted so far; only while the driver waits for the client. */
    fun onPaidWaitingEditClick() {
        val current = order ?: return
        if (DriverStatusHolder.getStatus() !in waitingForClient) viewState.showError(ErrorCatalog.PAID_WAITING_ALLOW_WHEN_CLIENT_IN_CAR)
        else viewState.showPaidWaitingEditDialogWithMinutes(current.waitingFreeTime, PaidWaitingTracker.paidWaitingMinutes())
    }

    /** The editor saved (never above the counted minutes): the server records them, and paid waiting counts on from them. */
    fun onPaidWaitingEdited(freeMinutes: Int, paidMinutes: Int) {
        val current = order ?: return
        viewState.showPaidWaitingEditProgress()
        recordWaiting(current, freeMinutes, paidMinutes) { saved ->
            viewState.hidePaidWaitingEditProgress()
            if (saved) {
                val seconds = PaidWaitingTracker.paidWaitingDuration() - (PaidWaitingTracker.paidWaitingMinutes() - paidMinutes) * 60L
                PaidWaitingTracker.startPaidWaiting(current.id, System.currentTimeMillis() - seconds * 1000L)
                viewState.showPaidWaitingCost(PaidWaitingTracker.paidWaitingDuration(), OrderListener.currentCost(current))
            }
        }
    }

    /** The server records the order's waiting (PaidWaitingTracker.record); [done] gets whether it did, else the error shows. */
    private fun recordWaiting(current: Order, freeMinutes: Int, paidMinutes: Int, done: (Boolean) -> Unit) {
        PaidWaitingTracker.record(current, freeMinutes, paidMinutes) { json ->
            val saved = json?.optJSONObject("order") != null
            if (!saved) viewState.showError(json?.let { ResponseParser.errorInfo(it) } ?: ErrorCatalog.ERROR_CODE_103)
            done(saved)
        }
    }

    override fun onOrderUpdated(order: Order) {
        if (order.id != this.order?.id) return
        this.order = order
        viewState.onOrderUpdated(order)
        show(order)
    }

    override fun onOrderClosed() {
        val current = order ?: return
        if (OrderHolder.findOrder(current.id) == null) viewState.onOrderRemoved(current.id)
    }

    override fun onOrderCost(orderId: Long, seconds: Long, cost: Int) {
        if (orderId != order?.id) return
        if (PaidWaitingTracker.isPaidWaiting(orderId)) viewState.showPaidWaitingCost(PaidWaitingTracker.paidWaitingDuration(), cost)
    }

    override fun onOrderRemoved(orderId: Long) {
        if (orderId == order?.id) viewState.onOrderRemoved(orderId)
    }

    override fun onOrderCancelled(orderId: Long) {
        if (orderId == order?.id) viewState.onOrderCancelled()
    }

    /** The edit dialog's cancel request was answered: the canceled order leaves the driver's orders. */
    override fun onEvent(type: RequestType, data: StatusResponse) {
        val current = order ?: return
        when (data) {
            is SuccessResponse -> OrderHolder.remove(current.id)
            is ErrorResponse2 -> viewState.showError(data.error)
            else -> viewState.showError(ErrorCatalog.ERROR_CODE_100)
        }
    }

    override fun onStatusChanged(status: DriverStatus) {
        showPaidWaitingControl()
        viewState.notifyOrderChanged()
    }

    override fun onTimerTick(state: TimerListener.TimerState, totalSecs: Long, onPauseSecs: Long) {
        viewState.showTimerTotals(totalSecs, onPauseSecs)
    }

    override fun onTimerStateChanged(state: TimerListener.TimerState) {
        if (state == TimerListener.TimerState.STOPPED) viewState.hideGruzOrderTimer() else viewState.showGruzOrderTimer()
    }
}
