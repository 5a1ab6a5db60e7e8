/*
 * Moxy view commands for a pre-orders checklist screen: loading progress, list visibility, an
 * order list and a shared message box.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface PreOrdersChecklistView : MvpView {
    /**
     * Show and hide share a tag, so a re-attached view gets only the most recent of the two.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_loading_progress")
    fun showLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_loading_progress")
    fun hideLoadingProgress()

    /**
     * Not stored, so a view that attaches after this call does not show the empty state.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showEmptyState()

    @AddToEndSingle
    fun showOrders(orders: MutableList<Order>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_list_vis")
    fun showList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_list_vis")
    fun hideList()

    /**
     * Five commands share the message-box tag, so each call replaces the previous one, and
     * hideMessageBox clears whichever box was shown last.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_messagebox")
    fun showMinGroup(minGroup: Int)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_messagebox")
    fun showMinRating(minRatingAp: Int)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_messagebox")
    fun showConnectionError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_messagebox")
    fun showEmptyMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PreOrdersChecklistView_messagebox")
    fun hideMessageBox()
}
