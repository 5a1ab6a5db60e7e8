package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/**
 * The ILS ("hot") orders pool list (PoolILSOrdersActivity, driven by PoolILSOrdersPresenter).
 * Visibility pairs share a tag, so a reattached view gets only the latest state of each.
 */
interface PoolILSOrdersView : MvpView {

    @AddToEndSingle
    fun showOrders(orders: List<Order>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_list")
    fun showList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_list")
    fun hideList()

    /** The empty message, the connection error, the status message and hiding share the box. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_message_box")
    fun showEmptyMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_message_box")
    fun showConnectionError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_message_box")
    fun showStatusMessage(why: ClosedOrders.OrdersLayerError)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_message_box")
    fun hideMessageBox()

    /** The pull-to-refresh spinner of a running load. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_refreshing")
    fun showRefreshing()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_refreshing")
    fun hideRefreshing()

    /** The message line shown while the orders layer is busy. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_progress")
    fun hideProgress()

    /** The "show new orders" card offered when an automatic load was not applied. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_new_items")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PoolILSOrdersView_new_items")
    fun hideContent()

    /** Redraws the rows (e.g. distances changed). */
    @StateStrategyType(SkipStrategy::class)
    fun refreshAdapter()

    @AddToEndSingle
    fun hideFilterButton()

    /** Marks the order drawn with a frame (-1: none). */
    @AddToEndSingle
    fun removeOrder(orderId: Long)

    @StateStrategyType(SkipStrategy::class)
    fun openOrderViewer(order: Order)

    @StateStrategyType(SkipStrategy::class)
    fun showClassPicker(classId: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showSortDialog(selected: Int, list: List<Int>)

    /** The closed shift and a low rating keep the driver from these orders: offers to open the shift. */
    @StateStrategyType(SkipStrategy::class)
    fun showAttentionDialog()

    /** Asks whether new orders may replace the list now (the auto-refresh switch). */
    @StateStrategyType(SkipStrategy::class)
    fun provideSwitchState(callback: (state: Boolean) -> Unit)

    @OneExecution
    fun showMapTab()

    @OneExecution
    fun close()
}
