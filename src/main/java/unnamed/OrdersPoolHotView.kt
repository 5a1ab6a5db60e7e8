/*
 * Declares what a presenter tells the hot orders pool screen, each command with a Moxy strategy
 * for replay on reattach. Skip commands such as updateOrder and openOrder reach only an attached
 * view and are dropped otherwise. close runs once, and setOrders keeps only its latest list.
 * Within the progress group and the message box group, only the last command of the group is kept.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

interface OrdersPoolHotView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun notifyOrdersChanged()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolHotView_progress")
    fun showProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolHotView_progress")
    fun hideProgress()

    @OneExecution
    fun close()

    @Skip
    fun updateOrder(orderId: Long)

    @AddToEndSingle
    fun setOrders(orders: List<Order>)

    /**
     * showEmptyMessage, hideMessage and showConnectionError share one tag, so only the last
     * message state is replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolHotView_message_box")
    fun showEmptyMessage()

    /**
     * showOrders and hideOrders share a tag, so only the last visibility is replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolHotView_list")
    fun showOrders()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolHotView_list")
    fun hideOrders()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolHotView_message_box")
    fun hideMessage()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "OrdersPoolHotView_message_box")
    fun showConnectionError()

    @StateStrategyType(SkipStrategy::class)
    fun showClassPicker(classId: Int)

    @StateStrategyType(SkipStrategy::class)
    fun openOrder(order: Order)
}
