/*
 * Records each CloseOrderView call as a Moxy command, so a view attached later gets the screen's
 * state replayed. Each override picks a strategy through single, once or skip from
 * CommandViewState. Show and hide pairs share one tag, so only the latest call of a pair survives.
 * Dialogs, errors and navigation reach only the views attached now; the finish error waits for one
 * view to run it.
 */
package unnamed

import android.graphics.Bitmap

/**
 * Moxy view state of [CloseOrderView] (the close-order screen).
 */
class CloseOrderViewState : CommandViewState<CloseOrderView>(), CloseOrderView {
    /**
     * The tag is the method's own name, so after updateOrder(a) then updateOrder(b), only b is
     * replayed.
     */
    override fun updateOrder(order: Order) = single("updateOrder") { it.updateOrder(order) }

    /**
     * If no view is attached, the error is held until one attaches and runs it, then dropped.
     */
    override fun handleFinishError(error: ErrorCatalog.ErrorInfo?) = once("handleFinishError") { it.handleFinishError(error) }

    /**
     * This shares its tag with hideQrButton: showQrPaymentButton(true) followed by hideQrButton
     * leaves only the hide to replay.
     */
    override fun showQrPaymentButton(isQr: Boolean) = single("CloseOrderView_qr_button") { it.showQrPaymentButton(isQr) }

    override fun hideQrButton() = single("CloseOrderView_qr_button") { it.hideQrButton() }

    override fun showPayButton() = single("CloseOrderView_pay_button") { it.showPayButton() }

    override fun hidePayButton() = single("CloseOrderView_pay_button") { it.hidePayButton() }

    override fun showLoading() = single("CloseOrderView_loading") { it.showLoading() }

    override fun hideLoading() = single("CloseOrderView_loading") { it.hideLoading() }

    override fun showLoadingView() = single("CloseOrderView_loading_view") { it.showLoadingView() }

    override fun hideLoadingView() = single("CloseOrderView_loading_view") { it.hideLoadingView() }

    override fun showPrimaryLoading() = single("CloseOrderView_primary_loading") { it.showPrimaryLoading() }

    override fun hidePrimaryLoading() = single("CloseOrderView_primary_loading") { it.hidePrimaryLoading() }

    /**
     * This has its own tag and no show counterpart in this class, so its command is kept alone
     * under that tag.
     */
    override fun hideSecondaryLoading() = single("CloseOrderView_secondary_loading") { it.hideSecondaryLoading() }

    override fun showQrLoading() = single("CloseOrderView_qr_loading") { it.showQrLoading() }

    override fun hideQrLoading() = single("CloseOrderView_qr_loading") { it.hideQrLoading() }

    override fun showPayLoading() = single("CloseOrderView_pay_loading") { it.showPayLoading() }

    override fun hidePayLoading() = single("CloseOrderView_pay_loading") { it.hidePayLoading() }

    /**
     * From here on, every command uses skip: a view that attaches later never sees these errors,
     * dialogs or screen openings again.
     */
    override fun showErrorText(error: String) = skip("showErrorText") { it.showErrorText(error) }

    override fun showError(error: ErrorCatalog.ErrorInfo) = skip("showError") { it.showError(error) }

    override fun showEditOrderDialog(order: Order) = skip("showEditOrderDialog") { it.showEditOrderDialog(order) }

    override fun showCancelOrderDialog(order: Order, reasons: List<String>) =
        skip("showCancelOrderDialog") { it.showCancelOrderDialog(order, reasons) }

    override fun showSelectOrderDialog(orders: List<Order>) = skip("showSelectOrderDialog") { it.showSelectOrderDialog(orders) }

    override fun showPaymentUrl(url: String) = skip("showPaymentUrl") { it.showPaymentUrl(url) }

    override fun showQrCode(image: Bitmap) = skip("showQrCode") { it.showQrCode(image) }

    override fun showQrNotFoundDialog() = skip("showQrNotFoundDialog") { it.showQrNotFoundDialog() }

    override fun showSendTicketDialog() = skip("showSendTicketDialog") { it.showSendTicketDialog() }

    override fun openSendTicket(orderId: Long) = skip("openSendTicket") { it.openSendTicket(orderId) }

    override fun openOrderParkings(orderId: Long, cityId: Int) = skip("openOrderParkings") { it.openOrderParkings(orderId, cityId) }
}
