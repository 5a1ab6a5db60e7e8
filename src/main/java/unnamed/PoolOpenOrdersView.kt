/*
 * Moxy view contract for an open-orders pool screen. The order list and bounds keep only their
 * latest call for replay. Type selection, refresh, clearing, hiding and order details are
 * delivered once and are never replayed. showProgress and hideProgress share one tag, so only the
 * later of the two survives.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip

interface PoolOpenOrdersView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun selectType(typeAutoId: Int)

    @Skip
    fun refreshOrders()

    @AddToEndSingle
    fun showOrders(orders: List<@JvmSuppressWildcards Order>)

    @StateStrategyType(SkipStrategy::class)
    fun clearOrders()

    @StateStrategyType(SkipStrategy::class)
    fun hideOrders()

    @AddToEndSingle
    fun showBounds(items: List<GeoPoint>)

    @Skip
    fun showOrderDetails(order: Order)

    @StateStrategyType(tag = "LayerPoolOpenOrdersView_progress", value = AddToEndSingleTagStrategy::class)
    public fun showProgress()

    @StateStrategyType(tag = "LayerPoolOpenOrdersView_progress", value = AddToEndSingleTagStrategy::class)
    public fun hideProgress()
}
