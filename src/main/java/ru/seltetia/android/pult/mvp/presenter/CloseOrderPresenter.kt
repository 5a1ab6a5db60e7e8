package ru.seltetia.android.pult.mvp.presenter

import android.app.Activity
import android.content.Intent
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog
import unnamed.ApiEndpoints
import unnamed.CloseOrderView
import unnamed.DriverStatusHolder
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.HttpCall
import unnamed.Order
import unnamed.OrderCategory
import unnamed.OrderHolder
import unnamed.StatusResponse
import unnamed.PaymentLauncher
import unnamed.PaymentMethod
import unnamed.QrPaymentHelper
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser
import unnamed.SuccessResponse
import unnamed.Taximeter

/**
 * Closing an order (CloseOrderDialog): shows the final price and how it is paid, lets the client
 * pay by QR, by a payment page or by a terminal app, lets the driver change the order (cancel with
 * a reason, change the payment: EditOrderDialog) or its parkings, and closes the order on the
 * server. The order comes in the intent ("EXTRA_ORDER", or "EXTRA_ORDER_ID" of one of the
 * driver's orders); without one the driver picks among his orders in progress.
 *
 * A receipt (SendTicketDialog) is asked for before closing: the first "close" of an order whose
 * receipt was not sent only reminds the driver; the next one closes it.
 */
@InjectViewState
class CloseOrderPresenter : MvpPresenter<CloseOrderView>(), EventBus.EventListener {

    companion object {
        const val EXTRA_ORDER = "EXTRA_ORDER"
        const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        /** The parkings screen returns the order's new parking price here. */
        const val EXTRA_PARKING_PRICE = "EXTRA_PARKING_PRICE"
        const val REQUEST_PARKINGS = 2015

        /** Answer of the QR request when the order has no QR payment. */
        private const val STATUS_QR_NOT_FOUND = 2
    }

    private var order: Order? = null
    private var ticketReminded = false
    private var closing = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        EventBus.subscribe(this, RequestType.ORDER_CANCEL)
    }

    override fun onDestroy() {
        EventBus.unsubscribe(this)
        super.onDestroy()
    }

    fun handleIntent(intent: Intent) {
        val given = intent.getParcelableExtra<Order>(EXTRA_ORDER)
            ?: intent.getLongExtra(EXTRA_ORDER_ID, -1L).takeIf { it > 0 }?.let { OrderHolder.findOrder(it) }
        if (given != null) {
            onOrderSelected(given)
            return
        }
        val executing = OrderHolder.orders().filter { it.category == OrderCategory.EXECUTING && !it.isDone }
        when {
            executing.isEmpty() -> viewState.handleFinishError(ErrorCatalog.ERROR_NO_OPENED_ORDERS)
            executing.size == 1 -> onOrderSelected(executing[0])
            else -> viewState.showSelectOrderDialog(executing)
        }
    }

    fun onOrderSelected(selected: Order) {
        // An order charged by the taximeter is shown and closed at the price that its taximeter counted.
        val order = Taximeter.countedPrice(selected)
            ?.let { Order.fromJson(JSONObject(selected.toJson().toString()).put("price", it).put("card_price", it)) } ?: selected
        this.order = order
        ticketReminded = false
        viewState.updateOrder(order)
        val payment = order.paymentMethod
        if (payment == PaymentMethod.QR_CODE || order.getStatusB() == PaymentMethod.QR_CODE) {
            viewState.showQrPaymentButton(true)
        } else if (PaymentMethod.QR_CODE.getId() !in unnamed.AppConfig3.disabledPaymentIds() &&
            payment == PaymentMethod.CASH) {
            viewState.showQrPaymentButton(false)
        } else {
            viewState.hideQrButton()
        }
        if (order.isPayable) viewState.showPayButton() else viewState.hidePayButton()
    }

    /** "Close order". */
    fun onPrimaryClick() {
        val current = order ?: return
        if (closing) return
        if (!ticketReminded && current.id !in SendTicketDialog.sentOrderIds && current.paymentMethod != PaymentMethod.CASH) {
            ticketReminded = true
            viewState.showSendTicketDialog()
            return
        }
        closing = true
        viewState.showPrimaryLoading()
        RequestExecutor.execute(ApiEndpoints.Orders.close(current.id, current.price), { json: JSONObject ->
            closing = false
            viewState.hidePrimaryLoading()
            if (json.optInt("status") == 1) {
                // The driver's new state (free again) comes with the answer.
                json.optJSONObject("state")?.let { DriverStatusHolder.update(it) }
                OrderHolder.remove(current.id)
                viewState.handleFinishError(null)
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            closing = false
            viewState.hidePrimaryLoading()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    /** "Edit order": cancel it with a reason, change the route or the payment. */
    fun onEditOrderClick() {
        val current = order ?: return
        viewState.hideSecondaryLoading()
        val reasons = unnamed.AppConfig3.cancelReasons()
        if (reasons != null) viewState.showCancelOrderDialog(current, reasons) else viewState.showEditOrderDialog(current)
    }

    /** "Yes" to the receipt reminder: the receipt screen of the order. */
    fun onSendTicketClick() {
        val current = order ?: return
        viewState.openSendTicket(current.id)
    }

    fun onParkingsClick() {
        val current = order ?: return
        viewState.openOrderParkings(current.id, current.cityId)
    }

    fun payWithMethod(activity: Activity, method: PaymentLauncher.PayMethod) {
        val current = order ?: return
        PaymentLauncher.launch(activity, method, current)
    }

    /** The QR code the client scans to pay. */
    fun onQrClick() {
        val current = order ?: return
        viewState.showQrLoading()
        RequestExecutor.execute(ApiEndpoints.OrderPayment.qrCode(current.id), { json: JSONObject ->
            viewState.hideQrLoading()
            when (json.optInt("status")) {
                1 -> {
                    val image = QrPaymentHelper.decode(json.optString("qr"))
                    val url = json.optString("url")
                    when {
                        image != null -> viewState.showQrCode(image)
                        url.isNotEmpty() -> viewState.showPaymentUrl(url)
                        else -> viewState.showQrNotFoundDialog()
                    }
                }
                STATUS_QR_NOT_FOUND -> viewState.showQrNotFoundDialog()
                else -> viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            viewState.hideQrLoading()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    /** A payment page for the client. */
    fun onPayClick() {
        val current = order ?: return
        viewState.showPayLoading()
        RequestExecutor.execute(ApiEndpoints.OrderPayment.payLink(current.id), { json: JSONObject ->
            viewState.hidePayLoading()
            val url = json.optString("url")
            if (json.optInt("status") == 1 && url.isNotEmpty()) {
                viewState.showPaymentUrl(url)
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            viewState.hidePayLoading()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    /** The parkings screen saved the parkings: the order is shown with its new parking price. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PARKINGS || resultCode != Activity.RESULT_OK) return
        val current = order ?: return
        val parkingPrice = data?.getIntExtra(EXTRA_PARKING_PRICE, -1) ?: -1
        if (parkingPrice < 0) return
        val json = JSONObject(current.toJson().toString())
        json.put("parking_price", parkingPrice)
        val updated = Order.fromJson(json)
        OrderHolder.update(updated)
        onOrderSelected(updated)
    }

    /** The edit dialog's cancel request was answered: a canceled order closes the screen. */
    override fun onEvent(type: RequestType, data: StatusResponse) {
        val current = order ?: return
        when (data) {
            is ErrorResponse2 -> viewState.showError(data.error)
            is SuccessResponse -> {
                OrderHolder.remove(current.id)
                viewState.handleFinishError(null)
            }
            else -> viewState.showError(ErrorCatalog.ERROR_CODE_100)
        }
    }

    override fun onEventRegistered(type: RequestType) {
        viewState.showError(ErrorCatalog.ERROR_CODE_103)
    }
}
