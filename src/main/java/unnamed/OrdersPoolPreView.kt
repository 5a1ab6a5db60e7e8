/*
 * Declares the commands a presenter sends to the orders pool screen. Each command has a Moxy state
 * strategy that decides whether it is stored and replayed to a reattached view. Tagged show and
 * hide pairs share one slot, so only the latest call of each pair is replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface OrdersPoolPreView: MvpView {

    /**
     * Skip-strategy commands reach only an attached view and are never stored, so one-off prompts
     * like this one are not shown again after the view is recreated.
     */
    @StateStrategyType(SkipStrategy::class)
    fun requestConfirmation(callback: (accepted: Boolean) -> Unit)

    @StateStrategyType(SkipStrategy::class)
    fun pickType(typeAutoId: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showFilterDialog(filter: OrderFilter)

    /**
     * Only the latest order list is kept and replayed to a new view.
     */
    @AddToEndSingle
    fun showOrders(orders: List<Order>)

    @AddToEndSingle
    fun showOrderPairs(pairs: List<Pair<RoutePoint, RoutePoint>>)

    @StateStrategyType(SkipStrategy::class)
    fun notifyOrdersChanged()

    /**
     * Show and hide share a tag, so only the later call survives in the state. The list and
     * refresh button pairs below work the same way.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_progress")
    fun showProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_progress")
    fun hideProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_list")
    fun showList()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_list")
    fun hideList()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_refresh_button")
    fun showRefreshButton()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_refresh_button")
    fun hideRefreshButton()

    /**
     * This command has no shared tag, so the message box commands below do not replace it.
     */
    @AddToEndSingle
    fun showTaEmptyState()

    @StateStrategyType(SkipStrategy::class)
    fun showOrderDetails(order: Order)

    /**
     * These four commands share one tag, so a restored view shows only whichever of empty, reason,
     * content or connection error was set last.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_message_box")
    fun showEmptyMessage()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_message_box")
    fun showMessageWithReason(reason: ArchivedOrders.MessageReason)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_message_box")
    fun showContent()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolPreView_message_box")
    fun showConnectionError()

    @StateStrategyType(SkipStrategy::class)
    fun showSortDialog(selectedIndex: Int, variants: List<Int>)

}
