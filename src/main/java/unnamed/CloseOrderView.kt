package unnamed

import android.graphics.Bitmap
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/**
 * Moxy view for closing an order (CloseOrderDialog). The strategy on each method sets whether a
 * call is kept in the view state and replayed when a view reattaches: the order and the button
 * states are kept, dialogs and messages are shown once.
 */
interface CloseOrderView : MvpView {
    @AddToEndSingle
    fun updateOrder(order: Order)

    /** Closes the screen, with a message when there is an error. */
    @OneExecution
    fun handleFinishError(error: ErrorCatalog.ErrorInfo?)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_qr_button")
    fun showQrPaymentButton(isQr: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_qr_button")
    fun hideQrButton()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_pay_button")
    fun showPayButton()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_pay_button")
    fun hidePayButton()

    /** The full-screen loading of the order. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_loading")
    fun showLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_loading")
    fun hideLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_loading_view")
    fun showLoadingView()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_loading_view")
    fun hideLoadingView()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_primary_loading")
    fun showPrimaryLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_primary_loading")
    fun hidePrimaryLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_secondary_loading")
    fun hideSecondaryLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_qr_loading")
    fun showQrLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_qr_loading")
    fun hideQrLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_pay_loading")
    fun showPayLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "CloseOrderView_pay_loading")
    fun hidePayLoading()

    @StateStrategyType(SkipStrategy::class)
    fun showErrorText(error: String)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun showEditOrderDialog(order: Order)

    @StateStrategyType(SkipStrategy::class)
    fun showCancelOrderDialog(order: Order, reasons: List<String>)

    @StateStrategyType(SkipStrategy::class)
    fun showSelectOrderDialog(orders: List<Order>)

    @StateStrategyType(SkipStrategy::class)
    fun showPaymentUrl(url: String)

    @StateStrategyType(SkipStrategy::class)
    fun showQrCode(image: Bitmap)

    @StateStrategyType(SkipStrategy::class)
    fun showQrNotFoundDialog()

    /** Reminds the driver to send the receipt before closing. */
    @StateStrategyType(SkipStrategy::class)
    fun showSendTicketDialog()

    @StateStrategyType(SkipStrategy::class)
    fun openSendTicket(orderId: Long)

    @StateStrategyType(SkipStrategy::class)
    fun openOrderParkings(orderId: Long, cityId: Int)
}
