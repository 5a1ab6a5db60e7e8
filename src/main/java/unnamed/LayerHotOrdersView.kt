/*
 * Declares the commands a presenter sends to the hot-orders map layer, each with a Moxy strategy
 * that decides what a reattached view gets replayed. Skip commands reach only a currently attached
 * view and are not kept. AddToEndSingle keeps just the latest call of that method. Methods that
 * share a tag replace each other, so each pair (progress, type-auto filter, filter button,
 * disabled-orders error) keeps only its last state.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip

interface LayerHotOrdersView : MvpView {
    @StateStrategyType(SkipStrategy::class)
    fun selectTypeAuto(typeAutoId: Int)

    @Skip
    fun showNothing()

    /**
     * Shares its tag with hideProgress, so a reattached view receives only whichever of the two
     * came last.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_progress")
    fun showProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_progress")
    fun hideProgress()

    @Skip
    fun showOrder(order: Order)

    @AddToEndSingle
    fun showOrders(orders: List<Order>)

    @AddToEndSingle
    fun showBounds(bound: List<GeoPoint>)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_filter_typeauto_name")
    fun setFilterTypeAuto(typeAutoId: Int)

    /**
     * Uses the same tag as setFilterTypeAuto, so only the later of the two calls is replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_filter_typeauto_name")
    fun showFilterTypeAutoName()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_filter_typeauto_filter_button")
    fun showFilterButton()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_filter_typeauto_filter_button")
    fun hideFilterButton()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_ils_orders_disabled_error")
    fun showOrdersDisabledError(why: ClosedOrders.OrdersLayerError)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerHotOrdersView_ils_orders_disabled_error")
    fun clearOrdersDisabledError()

    @StateStrategyType(SkipStrategy::class)
    fun hideKeyboard()

    @StateStrategyType(SkipStrategy::class)
    fun showSkippedFilter()
}
