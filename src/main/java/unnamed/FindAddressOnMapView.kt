/*
 * Declares the map-address screen's Moxy view commands. The place and selected-place commands
 * replay only their latest call to a reattached view, and showLocation is never replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface FindAddressOnMapView : MvpView {

    @AddToEndSingle
    fun showPlace(place: Place)

    @StateStrategyType(SkipStrategy::class)
    fun showLocation(loc: GeoPoint)

    @AddToEndSingle
    fun showSelectedPlace(place: Place?)

    /**
     * Because it shares a tag with hideProgress, only the later of the two calls is kept for
     * replay.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressOnMapView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "FindAddressOnMapView_progress")
    fun hideProgress()
}
