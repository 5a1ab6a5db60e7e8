/*
 * Declares the geozone screen contract that a Moxy presenter drives: progress, errors, the
 * selected geozone, points, bounds and closing. Methods that share a tag under
 * AddToEndSingleTagStrategy replace one another in the saved view state, so each show/hide pair
 * keeps only its last call for re-attached views. SkipStrategy errors are not stored, so they
 * reach only a view that is attached at that moment.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface GeozoneView : MvpView {
    @StateStrategyType(tag = "GeozoneView_fullscreen_progress", value = AddToEndSingleTagStrategy::class)
    fun hideFullscreenProgress()

    @StateStrategyType(tag = "GeozoneView_fullscreen_progress", value = AddToEndSingleTagStrategy::class)
    fun showFullscreenProgress()

    @AddToEndSingle
    fun showShiftOpenedError()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun showErrorDialog()

    @StateStrategyType(tag = "GeozoneView_progress", value = AddToEndSingleTagStrategy::class)
    fun showLoading()
    @StateStrategyType(tag = "GeozoneView_progress", value = AddToEndSingleTagStrategy::class)
    fun hideLoading()

    @AddToEndSingle
    fun setSelectedGeozone(position: Int)
    @AddToEndSingle
    fun showGeozone(points: ArrayList<GeoPoint>)
    @AddToEndSingle
    fun showPoints(points: ArrayList<GeoPoint>)
    @AddToEndSingle
    fun showLowRatingMessage(minApRating: Int, geozoneEnabledNow: Boolean)
    @AddToEndSingle
    fun close()

    @AddToEndSingle
    fun showBounds(bound: List<GeoPoint>)
}
