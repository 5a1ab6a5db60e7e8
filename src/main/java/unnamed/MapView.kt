/*
 * Moxy view contract for a map screen. Each method's strategy annotation decides which commands
 * the view state replays when a view attaches again. AddToEndSingle keeps only the latest call of
 * that method. SkipStrategy calls are never replayed. Methods that share a tag replace each
 * other's stored command, so showLayersButton followed by hideLayersButton leaves only the hide to
 * replay.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

@StateStrategyType(AddToEndSingleStrategy::class)
interface MapView : MvpView {

    @AddToEndSingle
    fun setLayersActive(flag: Boolean)

    @AddToEndSingle
    fun setTrafficEnabled(enabled: Boolean)

    /**
     * points defaults to null, so callers may pass only the tracker type.
     */
    @AddToEndSingle
    fun zoomOn(
        type: MapCameraTracker.Type,
        points: Array<GeoPoint>? = null
    )

    @AddToEndSingle
    fun moveToLocation(loc: GeoPoint, zoom: Float)

    /**
     * Only the latest move is replayed, with its own curLoc, prevLoc and duration.
     */
    @AddToEndSingle
    fun moveCarMarker(
        curLoc: GeoPoint?,
        prevLoc: GeoPoint?,
        duration: Long,
        moveAnyway: Boolean = false
    )

    /**
     * Skipped, so a view that attaches again never receives reset.
     */
    @StateStrategyType(SkipStrategy::class)
    fun reset()

    /**
     * Also skipped: a new view gets the map type only from a later call.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setMapType(type: MapCameraTracker.Type)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_layers_btn")
    fun showLayersButton()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_layers_btn")
    fun hideLayersButton()

    /**
     * clearLayers and addLayer share one tag, so only the most recent of these calls is kept for
     * replay.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_layers")
    fun clearLayers()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_layers")
    fun addLayer(layer: MapLayer)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_motivation_view")
    fun showMotivationView()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_motivation_blocked_error")
    fun showMotivationBlockedError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_motivation_blocked_error")
    fun hideMotivationBlockedError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_order_statuses")
    fun showOrderStatuses()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_order_statuses")
    fun hideOrderStatuses()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_zooming_enable")
    fun enableZooming()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_zooming_enable")
    fun disableZooming()

    /**
     * Shares its tag with showMotivationView, so whichever of the two ran last is the one
     * replayed.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_motivation_view")
    fun showWorkingOrders(working: List<MotivationItem>)

    /**
     * Markers and their clearing share one slot: a clear after a show leaves only the clear.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_address_markers")
    fun showAddressMarkers(addresses: List<Address>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_address_markers")
    fun clearAddressMarkers()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_drivers_queue")
    fun showDriversQueue()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "MapView_drivers_queue")
    fun hideDriversQueue()
}
