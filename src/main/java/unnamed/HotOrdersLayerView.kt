/*
 * Moxy view contract for a hot-orders map layer. The progress pair and the pre-orders-disabled
 * error pair each share one tag, so a reattached view replays only the last call from each pair.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface HotOrdersLayerView : MvpView {

    @StateStrategyType(tag = "LayerHotOrdersView_progress", value = AddToEndSingleTagStrategy::class)
    fun showProgress()

    @StateStrategyType(tag = "LayerHotOrdersView_progress", value = AddToEndSingleTagStrategy::class)
    fun hideProgress()

    /**
     * Skip strategy: a view attached later does not receive this filter through replay.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setFilter(filter: OrderFilter)

    /**
     * Only the latest order list and zoom flag remain queued for replay.
     */
    @AddToEndSingle
    fun showOrders(orders: List<Order>, with_zoom_bound: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun onOrderSelected(order: Order)

    @AddToEndSingle
    fun showBounds(bound: List<GeoPoint>)

    @StateStrategyType(tag = "LayerHotOrdersView_pre_orders_disabled_error", value = AddToEndSingleTagStrategy::class)
    fun showPreOrdersDisabledError(why: PreOrdersDisableMessageType)

    @StateStrategyType(tag = "LayerHotOrdersView_pre_orders_disabled_error", value = AddToEndSingleTagStrategy::class)
    fun hidePreOrdersDisabledError()

}
