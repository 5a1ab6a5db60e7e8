/*
 * Declares what a Moxy presenter can tell an order auction screen to do: progress, message box,
 * list visibility, the order list, plus one-shot actions such as closing, opening an order or
 * showing statistics. Each tagged group replaces its own earlier commands in the saved state, so
 * on reattach only the last progress, list or message command is replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface OrdersAuctionView : MvpView {
    @AddToEndSingle
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun close()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrdersAuctionView_message_box")
    fun showMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrdersAuctionView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrdersAuctionView_progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrdersAuctionView_message_box")
    fun hideMessage()

    @AddToEndSingle
    fun showOrders(orders: List<Order2>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrdersAuctionView_list")
    fun showList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrdersAuctionView_list")
    fun hideList()

    /**
     * showEmptyState shares the message-box tag, so it replaces any earlier showMessage or
     * hideMessage in the saved state.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrdersAuctionView_message_box")
    fun showEmptyState()

    @StateStrategyType(SkipStrategy::class)
    fun showAuctionClosed()

    @StateStrategyType(SkipStrategy::class)
    fun showOrderDetails(order: Order2)

    @StateStrategyType(SkipStrategy::class)
    fun showStatistics(data: Map<String, Long>)
}
