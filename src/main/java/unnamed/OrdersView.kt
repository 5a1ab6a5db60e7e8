/*
 * Moxy view contract for an orders screen. Commands default to AddToEndSingle, and paired show and
 * hide commands share a tag. A re-attached view therefore receives only the latest command of each
 * tagged group, such as progress, message box, list or refresh button.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface OrdersView : MvpView {
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_progress")
    fun showProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_progress")
    fun hideProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_message_box")
    fun showMessage()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_message_box")
    fun hideMessage()

    /**
     * Only the most recent order list is kept and replayed to a re-attached view.
     */
    @AddToEndSingle
    fun showOrders(orders: MutableList<Order>)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_list")
    fun showList()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_list")
    fun hideList()

    /**
     * Shares the message box tag with showMessage and hideMessage, so whichever of the three ran
     * last is the one replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_message_box")
    fun showEmptyMessage()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_refresh_order_btn")
    fun showRefreshButton()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersView_refresh_order_btn")
    fun hideRefreshButton()
}
