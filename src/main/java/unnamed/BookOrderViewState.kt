/*
 * Forwards each BookOrderView call to the attached views through the base class's single or skip
 * helper, keyed by a string. Only showError uses skip.
 */
package unnamed

/**
 * Moxy view state of [BookOrderView] (the booking dialog).
 */
class BookOrderViewState : CommandViewState<BookOrderView>(), BookOrderView {
    /**
     * Show and hide of the confirm progress pass the same key, so the base class gets one key for
     * both. The cancel-progress pair does the same with its own key.
     */
    override fun showConfirmProgress() = single("BookOrderView_confirm_progress") { it.showConfirmProgress() }

    override fun hideConfirmProgress() = single("BookOrderView_confirm_progress") { it.hideConfirmProgress() }

    override fun showCountdown(text: Int, sec: Int) = single("showCountdown") { it.showCountdown(text, sec) }

    override fun showCancelProgress() = single("BookOrderView_cancel_progress") { it.showCancelProgress() }

    override fun hideCancelProgress() = single("BookOrderView_cancel_progress") { it.hideCancelProgress() }

    override fun showError(error: ErrorInfo) = skip("showError") { it.showError(error) }

    override fun close() = single("close") { it.close() }

    override fun showOrders(orders: List<TaxiOrder>) = single("showOrders") { it.showOrders(orders) }

    override fun showSelectedOrder(selectedOrderId: Long) = single("showSelectedOrder") { it.showSelectedOrder(selectedOrderId) }

    override fun showMessage(text: Int) = single("showMessage") { it.showMessage(text) }

    override fun setCancelBookStyle(isCancelBookStyle: Boolean) = single("setCancelBookStyle") { it.setCancelBookStyle(isCancelBookStyle) }
}
