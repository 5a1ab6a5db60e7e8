/*
 * Each method queues a command that replays the call on the attached view. Methods under
 * AddToEndSingle or a tag strategy go through single, SkipStrategy methods through skip, and
 * OneExecution methods through once. The key is the interface's tag where one is declared,
 * otherwise the method name.
 */
package unnamed

/**
 * Moxy view state of [PoolILSOrdersView], with the strategies the view declares.
 */
class PoolILSOrdersViewState : CommandViewState<PoolILSOrdersView>(), PoolILSOrdersView {
    override fun showOrders(orders: List<Order>) {
        // Copied so that a later change to the caller's list does not change the orders a
        // reattached view is given.
        val copy = ArrayList(orders)
        single("showOrders") { it.showOrders(copy) }
    }

    /**
     * Same key as hideList, matching the tag the two share in the interface; each show/hide pair
     * below works the same way.
     */
    override fun showList() = single("PoolILSOrdersView_list") { it.showList() }

    override fun hideList() = single("PoolILSOrdersView_list") { it.hideList() }

    override fun showEmptyMessage() = single("PoolILSOrdersView_message_box") { it.showEmptyMessage() }

    override fun showConnectionError() = single("PoolILSOrdersView_message_box") { it.showConnectionError() }

    override fun showStatusMessage(why: ClosedOrders.OrdersLayerError) =
        single("PoolILSOrdersView_message_box") { it.showStatusMessage(why) }

    override fun hideMessageBox() = single("PoolILSOrdersView_message_box") { it.hideMessageBox() }

    override fun showRefreshing() = single("PoolILSOrdersView_refreshing") { it.showRefreshing() }

    override fun hideRefreshing() = single("PoolILSOrdersView_refreshing") { it.hideRefreshing() }

    override fun showProgress() = single("PoolILSOrdersView_progress") { it.showProgress() }

    override fun hideProgress() = single("PoolILSOrdersView_progress") { it.hideProgress() }

    override fun showContent() = single("PoolILSOrdersView_new_items") { it.showContent() }

    override fun hideContent() = single("PoolILSOrdersView_new_items") { it.hideContent() }

    /**
     * skip matches the interface's SkipStrategy here and for the viewer, picker, dialog and switch
     * calls below; each is keyed by its method name.
     */
    override fun refreshAdapter() = skip("refreshAdapter") { it.refreshAdapter() }

    override fun hideFilterButton() = single("hideFilterButton") { it.hideFilterButton() }

    override fun removeOrder(orderId: Long) = single("removeOrder") { it.removeOrder(orderId) }

    override fun openOrderViewer(order: Order) = skip("openOrderViewer") { it.openOrderViewer(order) }

    override fun showClassPicker(classId: Int) = skip("showClassPicker") { it.showClassPicker(classId) }

    override fun showSortDialog(selected: Int, list: List<Int>) = skip("showSortDialog") { it.showSortDialog(selected, list) }

    override fun showAttentionDialog() = skip("showAttentionDialog") { it.showAttentionDialog() }

    override fun provideSwitchState(callback: (state: Boolean) -> Unit) =
        skip("provideSwitchState") { it.provideSwitchState(callback) }

    /**
     * once matches OneExecution, here and for close.
     */
    override fun showMapTab() = once("showMapTab") { it.showMapTab() }

    override fun close() = once("close") { it.close() }
}
