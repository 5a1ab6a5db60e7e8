/*
 * An activity that shows an order being closed and passes the driver's actions to
 * CloseOrderPresenter, which reads the launching intent and drives the screen back through the
 * CloseOrderView methods. The presenter sends orders back through updateOrder, which fills the
 * payment, price, tip, terminal, parking and waiting rows. It also switches the loading state of
 * each button and of the whole screen. Dialogs and helpers are built on first use and kept in
 * nullable fields, so repeated calls reuse one instance, and onDestroy releases them. Results from
 * the parkings screen come back through onActivityResult to the presenter.
 */
package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.CloseOrderPresenter
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import unnamed.AnalyticsLogger
import unnamed.BaseActivity2
import unnamed.CloseOrderBinding
import unnamed.CloseOrderView
import unnamed.CustomDialog
import unnamed.EditOrderDialog
import unnamed.ErrorCatalog
import unnamed.ExtraTimeDialog
import unnamed.FeatureFlags
import unnamed.LoadingHelper
import unnamed.NumberFormatter
import unnamed.Order
import unnamed.PaymentLauncher
import unnamed.PaymentMethodHelper
import unnamed.QrPaymentHelper
import unnamed.SelectOrderDialog
import unnamed.TimerListener
import unnamed.ToastHelper

/**
 * Every use of the Moxy-injected presenter comes after super.onCreate, so the presenter is ready
 * before the first handleIntent call.
 */
class CloseOrderDialog : BaseActivity2(), CloseOrderView {
    @InjectPresenter
    lateinit var presenter: CloseOrderPresenter

    /**
     * One EditOrderDialog serves both the edit flow and the cancel flow, so both show the same
     * window.
     */
    private var orderNotifier: EditOrderDialog? = null
    private var paymentAttentionDialog: CustomDialog? = null
    private var qrPaymentHelper: QrPaymentHelper? = null
    private var loadingHelper: LoadingHelper? = null
    private var qrNotFoundDialog: CustomDialog? = null
    private var sendTicketDialog: CustomDialog? = null
    private var extraTimeDialog: ExtraTimeDialog? = null

    /**
     * Set in onCreate before handleIntent, so any view callback the presenter makes from then on
     * can touch the views.
     */
    private lateinit var binding: CloseOrderBinding

    /**
     * Fills the views from one order and is reached only through updateOrder. Each row is shown or
     * hidden again on every call, so a later order with smaller values hides rows an earlier one
     * showed.
     */
    private fun bindOrder(order: Order) {
        binding.paymentText.setText(PaymentMethodHelper.getPaymentLabel(order.paymentMethod))
        // Zero still shows, so a cardPrice of 0 displays a formatted 0. Only a negative value such
        // as -1 hides the row.
        if (order.cardPrice >= 0) {
            binding.priceText.visibility = View.VISIBLE
            binding.priceText.text =
                NumberFormatter.Price(order.cardPrice).setExplodeWithSpace(false).toDisplayText()
        } else {
            binding.priceText.visibility = View.GONE
        }
        // Tips need a strictly positive amount, so a tipPrice of 0 hides the whole tip block.
        if (order.tipPrice > 0) {
            binding.tipContainer.visibility = View.VISIBLE
            binding.tipPaymentText.text =
                PaymentMethodHelper.getPaymentLabel(order.tipPaymentMethod)
            binding.tipPriceText.text =
                NumberFormatter.Price(order.tipPrice).setExplodeWithSpace(false).toDisplayText()
        } else {
            binding.tipContainer.visibility = View.GONE
        }

        // Only the parking and waiting rows set this flag, and it decides whether the extras
        // divider shows. The terminal block has no effect on it.
        var hasPrices = false

        // Terminal buttons need both the feature flag and a card-in-car order. Even then, they
        // appear only if at least one payment method is available on the device.
        if (FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.ORDER_PAY_WITH_TERMINALS) && PaymentLauncher.isCardInCar(
                order
            )
        ) {
            val methods = PaymentLauncher.availablePayMethods(this@CloseOrderDialog)
            if (methods.isNotEmpty()) {
                binding.payTerminalsContainer.visibility = View.VISIBLE
                binding.lifePayButton.visibility =
                    if (methods.contains(PaymentLauncher.PayMethod.LIFEPAY)) View.VISIBLE else View.GONE
                binding.tap2GoButton.visibility =
                    if (methods.contains(PaymentLauncher.PayMethod.TAP2GO)) View.VISIBLE else View.GONE

                // This runs on every bind that finds terminal methods, so each updateOrder shows
                // the reused attention dialog again.
                showPaymentAttention()
            } else {
                binding.payTerminalsContainer.visibility = View.GONE
            }
        } else {
            binding.payTerminalsContainer.visibility = View.GONE
        }

        // When the flag is on, the parking price is written even if it is zero, and the divider is
        // always shown.
        if (FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.ORDER_PARKINGS_AVAILABLE)) {
            hasPrices = true
            val parkingText =
                NumberFormatter.Price(order.parkingPrice).setExplodeWithSpace(false).toDisplayText()
            binding.parkingText.text = parkingText
        }

        if (order.waitingPrice > 0) {
            hasPrices = true

            binding.waitingContainer.visibility = View.VISIBLE
            // The second format argument is the sum of free and paid waiting time. For example, 5
            // free and 10 paid give 15.
            binding.waitingText.text = getString(
                R.string.details_order_pay_waiting_details,
                NumberFormatter.Price(order.waitingPrice).setExplodeWithSpace(false)
                    .toDisplayText(), order.waitingFreeTime + order.waitingPaidTime
            )
        } else {
            binding.waitingContainer.visibility = View.GONE
        }

        binding.extrasDivider.visibility = if (hasPrices) View.VISIBLE else View.GONE

        // first() throws NoSuchElementException if the order has no addresses.
        val address = order.addresses.first()
        binding.viewAddressFirst.setAddress(
            0,
            address.title,
            address.subtitle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CloseOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This local copy shadows the activity property only for the call below.
        val intent = intent
        presenter.handleIntent(intent)
        // The work of a cargo order ends here: while its timer runs, the driver sets its extra time before closing it.
        if (savedInstanceState == null && TimerListener.state() != TimerListener.TimerState.STOPPED) {
            // Checking savedInstanceState keeps a recreated activity, for example after rotation,
            // from opening a second extra-time dialog.
            extraTimeDialog = ExtraTimeDialog(this).also { it.refresh() }
        }

        binding.closeButton.setOnClickListener { onCloseButtonClick(it) }
        binding.primaryButton.setOnClickListener { onPrimaryButtonClick(it) }
        binding.secondaryButton.setOnClickListener { onSecondaryButtonClick(it) }
        // This uses the same flag as the parking text in bindOrder, so the button and the price
        // row appear together.
        if (FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.ORDER_PARKINGS_AVAILABLE)) {
            binding.parkingsButton.visibility = View.VISIBLE
            binding.parkingsButton.setOnClickListener { onParkingsButtonClick(it) }
        } else {
            binding.parkingsButton.visibility = View.GONE
        }
        binding.lifePayButton.setOnClickListener { onLifePayButtonClick(it) }
        binding.tap2GoButton.setOnClickListener { onTap2GoButtonClick(it) }
        binding.qrButton.setOnClickListener { onQrButtonClick(it) }
        binding.payButton.setOnClickListener { onPayButtonClick(it) }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackActivityScreen(this, "CloseOrderDialog")
    }

    /**
     * Dialogs still attached to this activity are dismissed here, and the QR helper and loading
     * helper are released. Without this, Android reports a leaked window after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (orderNotifier != null) {
            orderNotifier!!.dismissDialog()
        }

        if (paymentAttentionDialog != null) {
            paymentAttentionDialog!!.dismiss()
        }

        qrPaymentHelper?.release()

        loadingHelper?.cancel()

        qrNotFoundDialog?.dismiss()

        sendTicketDialog?.dismiss()

        extraTimeDialog?.dismissDialog()
    }

    /**
     * A null error closes the screen without a message. A non-null error first shows a toast.
     */
    override fun handleFinishError(error: ErrorCatalog.ErrorInfo?) {
        if (error != null) {
            ToastHelper.showError(this, error)
        }
        finish()
    }

    /**
     * The button is shown in both cases. isQr only chooses its label.
     */
    override fun showQrPaymentButton(isQr: Boolean) {
        binding.qrButton.visibility = View.VISIBLE
        binding.qrButton.set_text(
            if (isQr) R.string.show_qr_code
            else R.string.pay_with_qr_code
        )
    }

    override fun hideQrButton() {
        binding.qrButton.visibility = View.GONE
    }

    override fun showPayButton() {
        binding.payButton.visibility = View.VISIBLE
    }

    override fun hidePayButton() {
        binding.payButton.visibility = View.GONE
    }

    /**
     * The helper is created lazily. hideLoading below does the same, so hiding before any show
     * still creates one.
     */
    override fun showLoading() {
        if (loadingHelper == null) {
            loadingHelper = LoadingHelper(this)
        }
        loadingHelper?.isLoading = true
    }

    override fun hidePrimaryLoading() {
        binding.primaryButton.setLoading(false)
    }

    override fun showPrimaryLoading() {
        binding.primaryButton.setLoading(true)
    }

    override fun hideSecondaryLoading() {
        binding.secondaryButton.setLoading(false)
    }

    override fun hideQrLoading() {
        binding.qrButton.setLoading(false)
    }

    override fun showQrLoading() {
        binding.qrButton.setLoading(true)
    }

    override fun hidePayLoading() {
        binding.payButton.setLoading(false)
    }

    override fun showPayLoading() {
        binding.payButton.setLoading(true)
    }

    override fun hideLoading() {
        if (loadingHelper == null) {
            loadingHelper = LoadingHelper(this)
        }
        loadingHelper?.isLoading = false
    }

    override fun showLoadingView() {
        binding.loadingView.visibility = View.VISIBLE
    }

    override fun hideLoadingView() {
        binding.loadingView.visibility = View.GONE
    }

    override fun showErrorText(error: String) {
        ToastHelper.showMessage(this, error)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /**
     * runOnUiThread runs the block at once on the main thread, or posts it there from any other
     * thread, so the presenter may call this from either.
     */
    override fun updateOrder(order: Order) {
        runOnUiThread { bindOrder(order) }
    }

    override fun showEditOrderDialog(order: Order) {
        if (orderNotifier == null) {
            orderNotifier = EditOrderDialog(this)
        }
        orderNotifier?.showForOrder(order)
    }

    override fun showCancelOrderDialog(order: Order, reasons: List<String>) {
        if (orderNotifier == null) {
            orderNotifier = EditOrderDialog(this)
        }
        orderNotifier?.showDialog(order, reasons)
    }

    /**
     * A new selection dialog is built on every call and is not kept in a field. The chosen order
     * goes to presenter.onOrderSelected.
     */
    override fun showSelectOrderDialog(orders: List<Order>) {
        SelectOrderDialog(this, orders) { order: Order -> presenter.onOrderSelected(order) }.show()
    }

    /**
     * This shares one QrPaymentHelper with showQrCode, so the URL and the image use the same
     * helper, which onDestroy releases.
     */
    override fun showPaymentUrl(url: String) {
        if (qrPaymentHelper == null) {
            qrPaymentHelper = QrPaymentHelper(this)
        }
        qrPaymentHelper?.openUrl(url)
    }

    override fun showQrCode(image: Bitmap) {
        if (qrPaymentHelper == null) {
            qrPaymentHelper = QrPaymentHelper(this)
        }
        qrPaymentHelper?.showImage(image)
    }

    /**
     * The dialog is built once. Its positive button leads to the same edit flow as the secondary
     * button.
     */
    override fun showQrNotFoundDialog() {
        if (qrNotFoundDialog == null) {
            qrNotFoundDialog = CustomDialog.dialogFor(this)
                .titleRes(R.string.attention)
                .messageRes(R.string.error_qr_payment_not_found)
                .positiveButtonRes(R.string.edit_order) { presenter.onEditOrderClick() }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        }
        qrNotFoundDialog?.show()
    }

    /**
     * The dialog is built once and reused. Only the positive answer reaches the presenter, and the
     * negative button just closes it.
     */
    override fun showSendTicketDialog() {
        if (sendTicketDialog == null) {
            sendTicketDialog = CustomDialog.dialogFor(this)
                .titleRes(R.string.attention)
                .messageRes(R.string.close_order_send_ticket_attention)
                .positiveButtonRes(R.string.yes) { presenter.onSendTicketClick() }
                .negativeButtonRes(R.string.no)
                .create()
        }

        sendTicketDialog?.show()
    }

    /**
     * Starts the ticket screen without waiting for a result.
     */
    override fun openSendTicket(orderId: Long) {
        startActivity(Intent(this, SendTicketDialog::class.java).putExtra("EXTRA_ORDER_ID", orderId))
    }

    /**
     * The presenter gets request code 2015 back in handleActivityResult and must match it there.
     */
    override fun openOrderParkings(orderId: Long, cityId: Int) {
        startActivityForResult(Intent(
            this, OrderParkingsActivity::class.java
        ).putExtra("EXTRA_ORDER_ID", orderId).putExtra("EXTRA_ORDER_CITY_ID", cityId), 2015)
    }

    /**
     * setIntent is not called here, so the activity's intent property still returns the first
     * intent. Only the presenter sees the new one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        presenter.handleIntent(intent)
    }

    /**
     * Every result is forwarded without checking requestCode, so the presenter does the filtering.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The positive button has no action attached and only closes the dialog.
     */
    fun showPaymentAttention() {
        if (paymentAttentionDialog == null) {
            paymentAttentionDialog = CustomDialog.dialogFor(this)
                .titleRes(R.string.attention)
                .messageRes(R.string.close_order_payment_attention)
                .positiveButtonRes(R.string.action_good)
                .create()
        }
        paymentAttentionDialog?.show()
    }

    /**
     * Closing ends the activity directly without asking the presenter.
     */
    fun onCloseButtonClick(view: View?) {
        finish()
    }

    fun onPrimaryButtonClick(view: View?) {
        presenter.onPrimaryClick()
    }

    /**
     * The secondary button leads to the edit-order flow, the same one the QR-not-found dialog
     * offers.
     */
    fun onSecondaryButtonClick(view: View?) {
        presenter.onEditOrderClick()
    }

    fun onParkingsButtonClick(view: View?) {
        presenter.onParkingsClick()
    }

    /**
     * The activity is passed along with the method so the presenter has a context for starting the
     * payment.
     */
    fun onLifePayButtonClick(view: View?) {
        presenter.payWithMethod(this, PaymentLauncher.PayMethod.LIFEPAY)
    }

    fun onTap2GoButtonClick(view: View?) {
        presenter.payWithMethod(this, PaymentLauncher.PayMethod.TAP2GO)
    }

    fun onQrButtonClick(view: View?) {
        presenter.onQrClick()
    }

    fun onPayButtonClick(view: View?) {
        presenter.onPayClick()
    }

    companion object
}
