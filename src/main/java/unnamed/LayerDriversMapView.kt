/*
 * Moxy view contract for the drivers map layer; each method's strategy decides whether its call is
 * replayed to a reattached view.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface LayerDriversMapView : MvpView {

    /**
     * Only the latest driver list is kept and replayed.
     */
    @AddToEndSingle
    fun showDrivers(drivers: MutableList<MapDriver>)

    /** Removes the drivers drawn so far (the car class filter changed). */
    @StateStrategyType(SkipStrategy::class)
    fun clearClusters()

    /**
     * Show and hide share one tag, so only the later of the two is replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerDriversMapView_filter_typeauto_filter_button")
    fun showFilterButton()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerDriversMapView_filter_typeauto_filter_button")
    fun hideFilterButton()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerDriversMapView_filter_typeauto_name")
    fun showTypeAutoName(typeAutoId: Int)

    /**
     * Like clearClusters and showBounds, this call reaches only an attached view and is never
     * replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showTypeAutoId(typeAutoId: Int)

    /**
     * Progress show and hide likewise replace each other under one shared tag.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerDriversMapView_progress")
    fun showProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "LayerDriversMapView_progress")
    fun hideProgress()

    @StateStrategyType(SkipStrategy::class)
    fun showBounds(bound: List<GeoPoint>)

}
