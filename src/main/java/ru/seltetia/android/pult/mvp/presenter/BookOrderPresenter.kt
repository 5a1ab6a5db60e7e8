/*
 * Keeps the booked orders read from the intent built by intent(), the selected order id and a
 * deadline, and runs a one-second tick on the main looper that counts down to it. handleIntent
 * must come first: it sets this state, picks an order and starts the tick. When the deadline
 * passes, the tick shows an error and closes the dialog. onConfirm and onCancel send one request
 * at a time through send, and a reply with status 1 stops the tick and closes the dialog.
 * onDestroy removes the tick so it cannot run after the presenter is gone.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.dialog.BookOrderDialog
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.BookOrderView
import unnamed.ErrorCatalog
import unnamed.HttpCall
import unnamed.Order
import unnamed.RequestExecutor
import unnamed.ResponseParser
import unnamed.Session
import unnamed.TaxiOrder

/**
 * The booking dialog (BookOrderDialog): the driver's booked orders that wait for his
 * confirmation. He selects one and confirms it before the countdown runs out, or gives the
 * booking back ("cancel booking"). Started with [intent] (by the pool order viewer, or by a
 * push/the service with the same extras).
 */
@InjectViewState
class BookOrderPresenter : MvpPresenter<BookOrderView>() {

    companion object {
        const val EXTRA_ORDERS = "EXTRA_ORDERS"
        const val EXTRA_CANCEL_BOOK = "EXTRA_CANCEL_BOOK"
        /** Until when (epoch ms) the booking can be confirmed; the session length from now by default. */
        const val EXTRA_CONFIRM_UNTIL = "EXTRA_CONFIRM_UNTIL"

        /** The dialog for these orders; [cancelBook]: the orders are booked and may be given back. */
        @JvmStatic
        fun intent(context: Context, orders: List<Order>, cancelBook: Boolean): Intent {
            // The earliest bookConfirmTime among the orders is the deadline; orders without one do
            // not count, and if none has one the extra is left out, so handleIntent falls back to
            // the session length.
            val confirmUntil = orders.mapNotNull { it.bookConfirmTime()?.timeInMillis }.minOrNull()
            val intent = Intent(context, BookOrderDialog::class.java)
                .putParcelableArrayListExtra(EXTRA_ORDERS, ArrayList(orders.map { toTaxiOrder(it) }))
                .putExtra(EXTRA_CANCEL_BOOK, cancelBook)
            if (confirmUntil != null) intent.putExtra(EXTRA_CONFIRM_UNTIL, confirmUntil)
            return intent
        }

        /**
         * Turns an Order into the parcelable TaxiOrder that the intent carries; a null procHexo or
         * procHexoFix becomes 0.
         */
        private fun toTaxiOrder(order: Order): TaxiOrder = TaxiOrder(
            order.id, order.category, order.typeId, order.addresses, order.time, 0.0,
            order.procHexo ?: 0.0, order.procHexoFix ?: 0, order.procJam, order.distance,
            order.minimalka, order.updateVersion, order.durationSeconds(), order.isOrderForNow,
            order.updateVersion, order.updateVersion.toString(), order.tariff
        )
    }

    private val handler = Handler(Looper.getMainLooper())
    private var orders: List<TaxiOrder> = emptyList()
    /**
     * -1 matches no order, so confirming or cancelling reports BOOK_NEED_SELECT_ORDER until an
     * order is chosen.
     */
    private var selectedId = -1L
    private var cancelBook = false
    private var confirmUntil = 0L
    /**
     * True while a confirm or cancel request is out; send drops further taps meanwhile.
     */
    private var busy = false

    private val tick = object : Runnable {
        override fun run() {
            // Whole seconds left, rounded down: 2500 ms gives 2, and 900 ms gives 0, so the dialog
            // closes with an error up to a second before the deadline.
            val left = ((confirmUntil - Session.now().timeInMillis) / 1000).toInt()
            if (left <= 0) {
                viewState.showError(ErrorCatalog.BOOK_NOT_FOUND_OR_ALREADY_BOOKED)
                viewState.close()
                return
            }
            viewState.showCountdown(R.string.confirm_book_in, left)
            // The tick schedules itself again each second until the deadline passes or it is
            // removed.
            handler.postDelayed(this, 1000)
        }
    }

    fun handleIntent(intent: Intent) {
        // A missing extra counts as an empty list, and the dialog closes.
        val received = intent.getParcelableArrayListExtra<TaxiOrder>(EXTRA_ORDERS).orEmpty()
        if (received.isEmpty()) {
            viewState.showError(ErrorCatalog.CANCEL_BOOK_ORDERS_NOT_FOUND)
            viewState.close()
            return
        }
        orders = received
        cancelBook = intent.getBooleanExtra(EXTRA_CANCEL_BOOK, false)
        // Without the extra, the deadline is now plus the session length, given in seconds: a
        // length of 60 gives 60 000 ms from now.
        confirmUntil = intent.getLongExtra(EXTRA_CONFIRM_UNTIL,
            Session.now().timeInMillis + AppConfig.sessionLength() * 1000L)
        viewState.showOrders(orders)
        viewState.setCancelBookStyle(cancelBook)
        viewState.showMessage(if (orders.size == 1) R.string.order_type_book_text else R.string.error_book_need_select_order)
        // A single order is selected at once; with several, an earlier selection is kept only if
        // it is still in the new list, otherwise nothing is selected.
        selectOrder(if (orders.size == 1) orders[0].getOrderId() else orders.firstOrNull { it.getOrderId() == selectedId }?.getOrderId() ?: -1L)
        // Removing the pending tick first keeps a repeated handleIntent from running two
        // countdowns; run() shows the first value at once.
        handler.removeCallbacks(tick)
        tick.run()
    }

    fun selectOrder(orderId: Long) {
        selectedId = orderId
        viewState.showSelectedOrder(orderId)
    }

    /** Confirms the selected booking. */
    fun onConfirm() {
        val order = orders.firstOrNull { it.getOrderId() == selectedId }
        if (order == null) {
            viewState.showError(ErrorCatalog.BOOK_NEED_SELECT_ORDER)
            return
        }
        send(ApiEndpoints.Pools.confirmBook(order.getOrderId(), order.getAcceptOrderHash()), true)
    }

    /** Gives the selected booking back, or just closes when the orders are not booked yet. */
    fun onCancel() {
        // Orders that are not booked yet are closed without any request.
        if (!cancelBook) {
            viewState.close()
            return
        }
        val order = orders.firstOrNull { it.getOrderId() == selectedId }
        if (order == null) {
            viewState.showError(ErrorCatalog.BOOK_NEED_SELECT_ORDER)
            return
        }
        send(ApiEndpoints.Pools.cancelBook(order.getOrderId()), false)
    }

    private fun send(call: HttpCall, confirm: Boolean) {
        if (busy) return
        busy = true
        if (confirm) viewState.showConfirmProgress() else viewState.showCancelProgress()
        // The first callback handles the JSON reply and the second a failed call; both clear busy
        // and hide the progress of the button that was pressed.
        RequestExecutor.execute(call, { json: JSONObject ->
            busy = false
            if (confirm) viewState.hideConfirmProgress() else viewState.hideCancelProgress()
            // Status 1 means success; any other reply shows the server's error, and the dialog
            // stays open with the countdown still running.
            if (json.optInt("status") == 1) {
                handler.removeCallbacks(tick)
                viewState.close()
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            busy = false
            if (confirm) viewState.hideConfirmProgress() else viewState.hideCancelProgress()
            // A failed call shows a fixed error, and the driver can press the button again.
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    override fun onDestroy() {
        // Without this, the tick would keep posting itself after the presenter is destroyed.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
