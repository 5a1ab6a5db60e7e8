/*
 * Records each OrdersAuctionView command through CommandViewState, either with single or with
 * skip, under a string tag, and hands it on to the attached view.
 */
package unnamed

/**
 * Moxy view state of [OrdersAuctionView] (the auction orders list).
 */
class OrdersAuctionViewState : CommandViewState<OrdersAuctionView>(), OrdersAuctionView {
    override fun showError(error: ErrorCatalog.ErrorInfo) = single("showError") { it.showError(error) }

    /**
     * close, showAuctionClosed, showOrderDetails and showStatistics are the only commands here
     * that go through skip.
     */
    override fun close() = skip("close") { it.close() }

    /**
     * showMessage, hideMessage and showEmptyState all pass the message_box tag, so they share one
     * key. Show and hide of progress share another, and show and hide of the list share a third.
     */
    override fun showMessage() = single("OrdersAuctionView_message_box") { it.showMessage() }

    override fun showProgress() = single("OrdersAuctionView_progress") { it.showProgress() }

    override fun hideProgress() = single("OrdersAuctionView_progress") { it.hideProgress() }

    override fun hideMessage() = single("OrdersAuctionView_message_box") { it.hideMessage() }

    override fun showOrders(orders: List<Order2>) = single("showOrders") { it.showOrders(orders) }

    override fun showList() = single("OrdersAuctionView_list") { it.showList() }

    override fun hideList() = single("OrdersAuctionView_list") { it.hideList() }

    override fun showEmptyState() = single("OrdersAuctionView_message_box") { it.showEmptyState() }

    override fun showAuctionClosed() = skip("showAuctionClosed") { it.showAuctionClosed() }

    override fun showOrderDetails(order: Order2) = skip("showOrderDetails") { it.showOrderDetails(order) }

    override fun showStatistics(data: Map<String, Long>) = skip("showStatistics") { it.showStatistics(data) }
}
