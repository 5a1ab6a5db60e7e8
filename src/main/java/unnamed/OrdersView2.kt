/*
 * Declares the orders screen's view commands for Moxy, which queues each command and replays it
 * when a view attaches. Most commands come in show/hide pairs that share a strategy tag. Under
 * that tag a later call replaces the earlier one, so a reattached view gets only the latest state
 * of each element.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * With this default, a new call to a method drops that method's earlier queued call, so only the
 * last call is replayed.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface OrdersView2 : MvpView {

    fun showEmptyState()

    /**
     * Shares this tag with `showFreeVisibility`, so whichever of the two ran last is the one
     * replayed.
     */
    @StateStrategyType(tag = "OrdersView_set_free_visibility", value = AddToEndSingleTagStrategy::class)
    fun hideFreeVisibility()

    @AddToEndSingle
    fun showOrder(orderId: Long)

    @AddToEndSingle
    fun showOrders(orders: List<Order>)

    @StateStrategyType(tag = "OrdersView_set_free_progress", value = AddToEndSingleTagStrategy::class)
    fun hideFreeProgress()

    @StateStrategyType(tag = "OrdersView_list", value = AddToEndSingleTagStrategy::class)
    fun hideList()

    @AddToEndSingle
    fun showError(error: ErrorCatalog.ErrorInfo)

    /**
     * All three message-box commands share one tag, so only the most recent of show, hide or clear
     * survives in the queue.
     */
    @StateStrategyType(tag = "OrdersView_message_box", value = AddToEndSingleTagStrategy::class)
    fun showMessageBox()

    @StateStrategyType(tag = "OrdersView_message_box", value = AddToEndSingleTagStrategy::class)
    fun hideMessageBox()

    @StateStrategyType(tag = "OrdersView_message_box", value = AddToEndSingleTagStrategy::class)
    fun clearMessageBox()

    @StateStrategyType(tag = "OrdersView_progress", value = AddToEndSingleTagStrategy::class)
    fun showProgress()

    @StateStrategyType(tag = "OrdersView_progress", value = AddToEndSingleTagStrategy::class)
    fun hideProgress()

    /**
     * Skipped commands are not stored, so navigation reaches only a currently attached view and is
     * never repeated on reattach.
     */
    @StateStrategyType(SkipStrategy::class)
    fun navigateToOrder(orderId: Long)

    @StateStrategyType(tag = "OrdersView_set_free_progress", value = AddToEndSingleTagStrategy::class)
    fun showFreeProgress()

    @StateStrategyType(tag = "OrdersView_set_free_visibility", value = AddToEndSingleTagStrategy::class)
    fun showFreeVisibility()

    @StateStrategyType(tag = "OrdersView_list", value = AddToEndSingleTagStrategy::class)
    fun showList()
}
