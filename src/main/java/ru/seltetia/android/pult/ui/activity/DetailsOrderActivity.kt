/*
 * Shows one order to the driver and passes the driver's taps to DetailsOrderPresenter, which fills
 * the screen through the DetailsOrderView methods below: header, addresses, payments, detail rows,
 * timers and progress. onCreate builds the adapter and the header and timer TextViews before
 * presenter.setOrder. The adapter is lateinit, so a view call that reached the detail rows before
 * then would throw. The order field is the screen's own copy of the current order. showOrder and
 * onOrderUpdated replace it, and click handlers, price formatting and the per-order event filters
 * read it. The edit dialog and the paid waiting editor are created on first use, reused, and
 * dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.DetailsOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog
import ru.seltetia.android.pult.ui.view.AddressView
import unnamed.ActivityDetailsOrderBinding
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.DetailsOrderAdapter
import unnamed.DetailsOrderAdapter.DetailItemRow
import unnamed.DetailsOrderAdapter.DetailType
import unnamed.DetailsOrderView
import unnamed.DriverStatus
import unnamed.EditOrderDialog
import unnamed.ErrorCatalog
import unnamed.GeoPoint
import unnamed.NumberFormatter
import unnamed.Order
import unnamed.OrderHolder
import unnamed.OrderProgress
import unnamed.PaidWaitingEditor
import unnamed.PaymentMethod
import unnamed.PhoneFormatter
import unnamed.RouteBuilderLauncher
import unnamed.TimerListener
import unnamed.ToastHelper
import unnamed.TypeLabelHelper

/**
 * The driver's order ("EXTRA_ORDER", from the Orders tab, the notifications and DialogWrapper):
 * route, payments, acceleration, income and the order's details (DetailsOrderAdapter rows, the
 * note and the price rows; "edit" and "rate" rows lead to the edit dialog and the client rating).
 * The footer moves the order on (action), calls the client, sends the receipt, uploads the
 * required documents and hides the screen.
 */
class DetailsOrderActivity : BaseActivity(), DetailsOrderView {

    /**
     * Set by the presenter binder, whose providePresenter makes a new DetailsOrderPresenter and
     * whose bind casts it into this field.
     */
    @InjectPresenter
    lateinit var presenter: DetailsOrderPresenter

    private lateinit var binding: ActivityDetailsOrderBinding
    private lateinit var adapter: DetailsOrderAdapter
    /**
     * Created on the first showCancelReasons and reused for later calls; onDestroy dismisses it.
     */
    private var editDialog: EditOrderDialog? = null
    /**
     * Created on the first paid waiting edit request; its save callback sends the free and paid
     * values to the presenter.
     */
    private var paidWaitingEditor: PaidWaitingEditor? = null
    /**
     * Latest order from showOrder or onOrderUpdated. It is null until the first showOrder, so the
     * receipt button, row clicks and id checks do nothing before then.
     */
    private var order: Order? = null
    /**
     * Both TextViews stay null until onCreate adds them into the included header and timer
     * layouts; the ?. writes before that do nothing.
     */
    private var headerText: TextView? = null
    private var timerText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing order ends the screen at the check below, but only after the layout is set and
        // the screen is tracked.
        val given = intent.getParcelableExtra<Order>("EXTRA_ORDER")
        binding = ActivityDetailsOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "DetailsOrderActivity")
        // With no order, the screen returns before any adapter, listener or presenter order is set
        // up.
        if (given == null) {
            finish()
            return
        }
        // Rows report clicks by their View; onDetailClick turns the View back into an adapter
        // position.
        adapter = DetailsOrderAdapter(this) { onDetailClick(it) }
        binding.subDataRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.subDataRecyclerView.adapter = adapter
        headerText = TextView(this).also { binding.headerView.root.addView(it) }
        binding.headerView.root.visibility = View.VISIBLE
        timerText = TextView(this).also { binding.gruzTimerParent.root.addView(it) }
        binding.writeButton.setText(R.string.send_receipt)
        binding.actionButton.setOnClickListener { presenter.onActionClick(this) }
        binding.callButton.setOnClickListener { presenter.onCallClick() }
        // The receipt screen gets the id of the order shown at click time.
        binding.writeButton.setOnClickListener { order?.let { startActivity(Intent(this, SendTicketDialog::class.java).putExtra("EXTRA_ORDER_ID", it.id)) } }
        binding.uploadDocsButton.setOnClickListener { presenter.onUploadDocsClick() }
        binding.hideButton.setOnClickListener { finish() }
        binding.paidWaitingParent.root.addView(TextView(this).apply { setText(R.string.action_start_paid_waiting) })
        binding.paidWaitingParent.root.setOnClickListener { presenter.onPaidWaitingClick() }
        presenter.setOrder(given)
        notifyOrderChanged() // the presenter's first call came before the view was attached
    }

    override fun onStart() {
        super.onStart()
        isShown = true
    }

    override fun onStop() {
        super.onStop()
        isShown = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes both dialogs so neither is left showing after the activity is destroyed.
        editDialog?.dismissDialog()
        paidWaitingEditor?.dismiss()
    }

    /**
     * Routes a tapped row by its DetailType. The client rate row opens DialogWrapper in rate mode
     * for this order, and the paid waiting row asks the presenter for the paid waiting editor. A
     * position with no type is ignored, and every other type goes to presenter.onEditClick.
     * Example: tapping the OPERATOR_PRICE row reaches onEditClick.
     */
    private fun onDetailClick(view: View) {
        // A view no longer bound to a position gives RecyclerView.NO_POSITION here.
        val position = binding.subDataRecyclerView.getChildAdapterPosition(view)
        val current = order ?: return
        when (adapter.getDetailTypeAt(position)) {
            DetailType.CLIENT_RATE -> startActivity(Intent(this, DialogWrapper::class.java)
                .putExtra("EXTRA_TYPE", "TYPE_RATE_ORDER").putExtra("EXTRA_ORDER_ID_LONG", current.id))
            DetailType.PAID_WAITING -> presenter.onPaidWaitingEditClick()
            null -> {}
            else -> presenter.onEditClick()
        }
    }

    /**
     * Every amount on this screen goes through this helper. It uses the order's tariff as the
     * price type and no space separator.
     */
    private fun price(value: Int, order: Order): String =
        NumberFormatter.Price(value).setPriceType(order.tariff).setExplodeWithSpace(false).toDisplayText()

    /**
     * Stores the new id in this activity's intent, so later reads of the intent see it; the shown
     * order is not changed.
     */
    override fun updateOrderId(order_id: Long) {
        intent.putExtra("EXTRA_ORDER_ID", order_id)
    }

    /**
     * Redraws the top of the screen: the header (time and car class), one AddressView per address
     * with the first styled active, the payment views, the acceleration line and the check payment
     * view.
     */
    override fun showOrder(order: Order) {
        this.order = order
        headerText?.text = getString(R.string.orders_pool_time_mask,
            unnamed.Formatters.hh_mm.format(order.time), TypeLabelHelper.typeNameById(order.typeId))
        // Cleared first so that a repeated showOrder does not stack duplicate address views.
        binding.orderAddressParent.removeAllViews()
        order.addresses.forEachIndexed { index, address ->
            val view = AddressView(this, null, if (index == 0) R.style.AddressView_Active else R.style.AddressView)
            view.setAddress(index, address.address, address.subtitle, address.details)
            binding.orderAddressParent.addView(view)
        }
        binding.payment1View.setPaymentType(order.paymentMethod)
        binding.payment1View.set_price(price(order.price1(), order))
        // The second payment view needs both a known second payment method and a positive second
        // price. Example: getStatusB UNKNOWN with price2 500 keeps it hidden.
        val split = order.getStatusB() != PaymentMethod.UNKNOWN && order.price2() > 0
        binding.payment2View.visibility = if (split) View.VISIBLE else View.GONE
        if (split) {
            binding.payment2View.setPaymentType(order.getStatusB())
            binding.payment2View.set_price(price(order.price2(), order))
        }
        // The line shows the base price plus all acceleration: price 1000 with acceleration 200
        // reads 1200. The text is always set, but the line is hidden when acceleration is 0 or
        // less.
        val acceleration = order.totalAcceleration()
        binding.accelerationPriceView.visibility = if (acceleration > 0) View.VISIBLE else View.GONE
        binding.accelerationPriceView.text = getString(R.string.acceleration_you_price_short, price(order.price + acceleration, order))
        binding.checkPaymentView.visibility = if (order.isPayable) View.VISIBLE else View.GONE
    }

    override fun showOrderSummary(order: Order) {
        val income = order.income
        binding.incomeParent.visibility = if (income > 0) View.VISIBLE else View.GONE
        // The divider copies the income block's visibility, so both hide together when income is 0
        // or less.
        binding.incomeDivider.visibility = binding.incomeParent.visibility
        binding.incomeTextView.text = price(income, order)
    }

    /**
     * Info and details are drawn by the same method.
     */
    override fun showOrderInfo(order: Order) = showOrderDetails(order)

    /**
     * Rebuilds the whole detail list in a fixed order: note, minimal price, car class, extra
     * services, paid waiting, operator price, client rate. Optional rows appear only for a
     * non-empty text or a positive amount; the operator price row is always present. Example: no
     * comment, minimalka 0 and waitingPrice 300 give the paid waiting and operator price rows,
     * plus the car class if its name is non-empty.
     */
    override fun showOrderDetails(order: Order) {
        val rows = ArrayList<DetailsOrderAdapter.Row>()
        if (order.comment.isNotEmpty()) rows += DetailItemRow(DetailType.ORDER_NOTE, order.comment)
        if (order.minimalka > 0) rows += DetailItemRow(DetailType.PRICE_MINIMALKA, price(order.minimalka, order))
        val className = TypeLabelHelper.typeNameById(order.typeId)
        if (className.isNotEmpty()) rows += DetailItemRow(DetailType.TYPE_AUTO_NAME, className)
        if (order.extraCost > 0) rows += DetailItemRow(DetailType.ADDITIONAL_SERVICES, price(order.extraCost, order))
        // The EDIT action on this row and on the price row marks them as editable; onDetailClick
        // sends paid waiting to its own editor and the price row to onEditClick.
        if (order.waitingPrice > 0) rows += DetailItemRow(DetailType.PAID_WAITING, price(order.waitingPrice, order), DetailsOrderAdapter.ActionType.EDIT)
        rows += DetailItemRow(DetailType.OPERATOR_PRICE, price(order.price, order), DetailsOrderAdapter.ActionType.EDIT)
        // Only a done order gets the rate row. Its text is empty, and a tap on it opens the rating
        // dialog.
        if (order.isDone) rows += DetailItemRow(DetailType.CLIENT_RATE, "", DetailsOrderAdapter.ActionType.RATE)
        adapter.replaceItems(rows)
    }

    /**
     * Opens a route to the point in another app; a false return shows the app-not-found error.
     */
    override fun showLocation(a_in_loc: GeoPoint) {
        if (!RouteBuilderLauncher.openRouteToPoint(this, a_in_loc)) ToastHelper.showError(this, ErrorCatalog.ERROR_APP_NOT_FOUND)
    }

    /**
     * Goes through addOrReplaceItem with the ORDER_NOTE type rather than rebuilding the list.
     */
    override fun showNote(note: String) {
        adapter.addOrReplaceItem(DetailItemRow(DetailType.ORDER_NOTE, note))
    }

    /**
     * Does nothing before the first showOrder, because the price needs the order's tariff. The row
     * reads as the waiting clock, a comma, then the cost.
     */
    override fun showPaidWaitingCost(seconds: Long, cost: Int) {
        val current = order ?: return
        adapter.addOrReplaceItem(DetailItemRow(DetailType.PAID_WAITING,
            NumberFormatter.TimeFormatter.formatClock(seconds) + ", " + price(cost, current), DetailsOrderAdapter.ActionType.EDIT))
    }

    override fun showExecutingProgress() {
        binding.actionButton.showProgress(true)
    }

    override fun hideExecutingProgress() {
        binding.actionButton.showProgress(false)
    }

    override fun showLoadingOrderProgress() {
        binding.orderDetailsProgress.visibility = View.VISIBLE
    }

    override fun hideLoadingOrderProgress() {
        binding.orderDetailsProgress.visibility = View.GONE
    }

    /**
     * Hands the code to the calling screen and closes this one.
     */
    override fun showResult(result: Int) {
        setResult(result)
        finish()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /**
     * A false return from dial shows the app-not-found error.
     */
    override fun openDialer(phone: String) {
        if (!PhoneFormatter.PhoneFormatterImpl.dial(this, phone)) ToastHelper.showError(this, ErrorCatalog.ERROR_APP_NOT_FOUND)
    }

    override fun notifyOrderSelected(order_id: Long) {
        OrderHolder.setCurrentOrderId(order_id)
    }

    /** The action button follows the driver's status: arrived, client in car, close the order. */
    override fun notifyOrderChanged() {
        // Any status other than the two listed falls back to the arrived label.
        binding.actionButton.set_text(when (presenter.nextStep()) {
            DriverStatus.CLIENT_IN_CAR -> R.string.status_client_in_car
            DriverStatus.SELECTION_ORDER -> R.string.close_order
            else -> R.string.status_arrived
        })
    }

    override fun onOrderRemoved(order_id: Long) {
        // Only the removal of the shown order closes the screen. Other ids, and every id before
        // the first showOrder, are ignored.
        if (order_id == order?.id) finish()
    }

    override fun onOrderUpdated(order: Order) {
        // Keeps the local copy current for clicks and id checks without redrawing; drawing is done
        // in showOrder.
        this.order = order
    }

    override fun onOrderPaymentStatus(status: OrderProgress, order_id: Long, paymentType: PaymentMethod) {
        // Events for other orders are ignored. Only COMPLETED hides the check payment view; any
        // other status shows it.
        if (order_id != order?.id) return
        binding.payment1View.setPaymentType(paymentType)
        binding.checkPaymentView.visibility = if (status == OrderProgress.COMPLETED) View.GONE else View.VISIBLE
    }

    override fun onOrderCityChanged(order_id: Long, city: Int) {
        if (order_id == order?.id) showMessageRes(R.string.attention_orders_has_changed)
    }

    override fun onOrderCancelled() {
        ToastHelper.showResource(this, R.string.message_title_book_canceled)
        finish()
    }

    override fun showMessageRes(text: Int) {
        ToastHelper.showResource(this, text)
    }

    override fun showGruzOrderTimer() {
        binding.gruzTimerParent.root.visibility = View.VISIBLE
    }

    override fun hideGruzOrderTimer() {
        binding.gruzTimerParent.root.visibility = View.GONE
    }

    override fun updateGruzOrderTimerState() {
        timerText?.setText(R.string.gruz_finish_order_timer_title)
    }

    override fun refreshGruzOrderTimerState() {
        timerText?.setText(R.string.gruz_finish_order_timer_text)
    }

    override fun resetGruzOrderTimerState() {
        // Shows the zero clock in the same format as the running timer.
        timerText?.text = NumberFormatter.TimeFormatter.formatClock(0)
    }

    override fun showToastMessage(message: String) {
        ToastHelper.showMessage(this, message)
    }

    override fun showCancelReasons(order: Order, reasons: List<String>) {
        // The dialog is built once; later calls only show it again with the new order and reasons.
        if (editDialog == null) editDialog = EditOrderDialog(this)
        editDialog?.showDialog(order, reasons)
    }

    override fun setActionsEnabled(flag: Boolean) {
        // Action and call buttons switch together; the receipt, upload and hide buttons keep their
        // state.
        binding.actionButton.isEnabled = flag
        binding.callButton.isEnabled = flag
    }

    override fun setPaymentEnabled(flag: Boolean) {
        binding.paymentsParent.isEnabled = flag
    }

    /** The cargo order's timer, as its notification shows it: on pause or not, the order time and the time paused. */
    override fun showTimerTotals(total_secs: Long, on_pause_secs: Long) {
        // The on-pause line is added only when the shared TimerListener reports ON_PAUSE. Example:
        // paused, with total 3600 and pause 120, the text has three lines: on pause, total time
        // with the 3600 clock, then pause time with the 120 clock.
        val paused = if (TimerListener.state() == TimerListener.TimerState.ON_PAUSE) getString(R.string.on_pause) + "\n" else ""
        timerText?.text = paused + getString(R.string.total_order_time_short) + " " + NumberFormatter.TimeFormatter.formatClock(total_secs) +
            "\n" + getString(R.string.total_on_pause_short) + " " + NumberFormatter.TimeFormatter.formatClock(on_pause_secs)
    }

    override fun showStartStopPayWaiting() {
        binding.paidWaitingParent.root.visibility = View.VISIBLE
    }

    override fun hideStartStopPayWaiting() {
        binding.paidWaitingParent.root.visibility = View.GONE
    }

    override fun showPaidWaitingEditDialog() {
        // Opens the editor with the order's free and paid waiting times; with no order, nothing
        // opens.
        val current = order ?: return
        showPaidWaitingEditDialogWithMinutes(current.waitingFreeTime, current.waitingPaidTime)
    }

    override fun showPaidWaitingEditDialogWithMinutes(pp_min_4: Int, pp_min: Int) {
        // The editor is built on first use, and later calls only load new values. Its save lambda
        // passes free and paid values to presenter.onPaidWaitingEdited, and its cancel lambda
        // dismisses it.
        if (paidWaitingEditor == null) {
            paidWaitingEditor = PaidWaitingEditor(this, { free, paid -> presenter.onPaidWaitingEdited(free, paid) }, { paidWaitingEditor?.dismiss() })
        }
        paidWaitingEditor?.setValues(pp_min_4, pp_min)
    }

    override fun showPaidWaitingEditProgress() {
        paidWaitingEditor?.setCancelable(true)
    }

    /** The save was answered: the editor closes. */
    override fun hidePaidWaitingEditProgress() {
        paidWaitingEditor?.setCancelable(false)
        paidWaitingEditor?.dismiss()
    }

    override fun showOrderDocuments(order_id: Long, docs: List<OrderDocumentsPresenter.Document>) {
        // Only documents not yet uploaded are passed on, by name. Example: three documents with
        // one uploaded send two names.
        OrderDocumentsActivity.ActivityLauncher.start(this, order_id, docs.filter { !it.uploaded }.map { it.name })
    }

    override fun showUploadDocsButton() {
        binding.uploadDocsButton.visibility = View.VISIBLE
    }

    override fun hideUploadDocsButton() {
        binding.uploadDocsButton.visibility = View.GONE
    }

    override fun showEditProgress() {
        binding.orderDetailsProgress.visibility = View.VISIBLE
    }

    override fun setRefreshing(flag: Boolean) {
        // Shares the progress view with showLoadingOrderProgress and showEditProgress, so
        // setRefreshing(false) also hides what those showed.
        binding.orderDetailsProgress.visibility = if (flag) View.VISIBLE else View.GONE
    }

    companion object {
        /** True while the order screen is on screen (between onStart and onStop). */
        @JvmStatic
        var isShown = false
            private set
    }
}
