/*
 * Records each call to the pre-orders pool page as a command and passes it to the attached view,
 * so a view that attaches later can be brought to the current state. Dialogs, confirmation,
 * details, type picks and change notices go through skip. List, progress, refresh, empty-state and
 * message-box state go through single with a tag, and calls that pass the same tag are keyed
 * together.
 */
package unnamed

/**
 * Moxy view state of [OrdersPoolPreView] (the pre-orders pool page).
 */
class OrdersPoolPreViewState : CommandViewState<OrdersPoolPreView>(), OrdersPoolPreView {
    override fun requestConfirmation(callback: (accepted: Boolean) -> Unit) =
        skip("requestConfirmation") { it.requestConfirmation(callback) }

    override fun pickType(typeAutoId: Int) = skip("pickType") { it.pickType(typeAutoId) }

    override fun showFilterDialog(filter: OrderFilter) = skip("showFilterDialog") { it.showFilterDialog(filter) }

    override fun showOrders(orders: List<Order>) {
        // Snapshots the list at call time, so the command replays the orders as they were passed
        // even if the caller later changes its own list.
        val copy = ArrayList(orders)
        single("showOrders") { it.showOrders(copy) }
    }

    override fun showOrderPairs(pairs: List<Pair<RoutePoint, RoutePoint>>) = single("showOrderPairs") { it.showOrderPairs(pairs) }

    override fun notifyOrdersChanged() = skip("notifyOrdersChanged") { it.notifyOrdersChanged() }

    /**
     * showProgress and hideProgress pass the same tag, as do the show and hide pairs of the list
     * and the refresh button below, so each pair is keyed as one piece of state.
     */
    override fun showProgress() = single("OrdersPoolPreView_progress") { it.showProgress() }

    override fun hideProgress() = single("OrdersPoolPreView_progress") { it.hideProgress() }

    override fun showList() = single("OrdersPoolPreView_list") { it.showList() }

    override fun hideList() = single("OrdersPoolPreView_list") { it.hideList() }

    override fun showRefreshButton() = single("OrdersPoolPreView_refresh_button") { it.showRefreshButton() }

    override fun hideRefreshButton() = single("OrdersPoolPreView_refresh_button") { it.hideRefreshButton() }

    override fun showTaEmptyState() = single("showTaEmptyState") { it.showTaEmptyState() }

    override fun showOrderDetails(order: Order) = skip("showOrderDetails") { it.showOrderDetails(order) }

    /**
     * The empty message, the reason message, the content and the connection error all use the
     * message-box tag, so they are keyed as one state of that box.
     */
    override fun showEmptyMessage() = single("OrdersPoolPreView_message_box") { it.showEmptyMessage() }

    override fun showMessageWithReason(reason: ArchivedOrders.MessageReason) =
        single("OrdersPoolPreView_message_box") { it.showMessageWithReason(reason) }

    override fun showContent() = single("OrdersPoolPreView_message_box") { it.showContent() }

    override fun showConnectionError() = single("OrdersPoolPreView_message_box") { it.showConnectionError() }

    override fun showSortDialog(selectedIndex: Int, variants: List<Int>) =
        skip("showSortDialog") { it.showSortDialog(selectedIndex, variants) }
}
