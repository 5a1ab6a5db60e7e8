/*
 * Routes the pre-orders checklist page's view calls through the single and skip helpers of
 * CommandViewState. Calls that share a tag string are grouped: the two loading-progress calls, the
 * two list-visibility calls, and the five message-box calls.
 */
package unnamed

/**
 * Moxy view state of [PreOrdersChecklistView] (the checklist page of the pre-orders pool).
 */
class PreOrdersChecklistViewState : CommandViewState<PreOrdersChecklistView>(), PreOrdersChecklistView {
    override fun showLoadingProgress() = single("PreOrdersChecklistView_loading_progress") { it.showLoadingProgress() }

    override fun hideLoadingProgress() = single("PreOrdersChecklistView_loading_progress") { it.hideLoadingProgress() }

    override fun showEmptyState() = skip("showEmptyState") { it.showEmptyState() }

    override fun showOrders(orders: MutableList<Order>) {
        // The lambda keeps this shallow copy, so later changes the caller makes to its own list do
        // not reach what is passed on.
        val copy = ArrayList(orders)
        single("showOrders") { it.showOrders(copy) }
    }

    override fun showList() = single("PreOrdersChecklistView_list_vis") { it.showList() }

    override fun hideList() = single("PreOrdersChecklistView_list_vis") { it.hideList() }

    /**
     * The four message calls and hideMessageBox share one tag, so they form a single group.
     */
    override fun showMinGroup(minGroup: Int) = single("PreOrdersChecklistView_messagebox") { it.showMinGroup(minGroup) }

    override fun showMinRating(minRatingAp: Int) = single("PreOrdersChecklistView_messagebox") { it.showMinRating(minRatingAp) }

    override fun showConnectionError() = single("PreOrdersChecklistView_messagebox") { it.showConnectionError() }

    override fun showEmptyMessage() = single("PreOrdersChecklistView_messagebox") { it.showEmptyMessage() }

    override fun hideMessageBox() = single("PreOrdersChecklistView_messagebox") { it.hideMessageBox() }
}
