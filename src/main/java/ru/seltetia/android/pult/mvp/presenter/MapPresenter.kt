/*
 * Runs a map screen's presenter. It listens for location, order, driver status, driver queue,
 * motivation and connectivity events, and turns them into commands on the Moxy view state: car
 * marker moves, address markers, zoom framing, map layers, traffic and motivation panels. Shared
 * fields hold the active layer, the traffic flag, the attached flag, the time of the last marker
 * move and whether the first zoom has happened. onFirstViewAttach restores traffic and the default
 * layer and adds the connectivity listener, which onDestroy removes. subscribeAll and
 * unsubscribeAll add and remove the other listeners and set the attached flag.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.android.pult.helper.LocationHelper
import unnamed.MapCameraTracker.Type as MarkerType
import unnamed.ConnectivityHandler
import unnamed.DriverSession
import unnamed.DriverStatus
import unnamed.DriverStatusListener
import unnamed.ErrorCatalog
import unnamed.GeoPoint
import unnamed.MapLayer
import unnamed.MapView
import unnamed.MotivationCache
import unnamed.Order
import unnamed.OrderHolder
import unnamed.Preferences
import unnamed.QueueListener
import unnamed.logDebug
import unnamed.toGeoPoint

@InjectViewState
class MapPresenter() : MvpPresenter<MapView>(), LocationHelper.Listener, QueueListener, OrderHolder.Listener,
        DriverSession.Queue.Listener, MotivationCache.Listener, ConnectivityHandler.Listener, DriverStatusListener {

    /**
     * Bound to the main looper, so work posted here runs on the main thread whichever thread the
     * callback came from.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * True only between subscribeAll and unsubscribeAll; showLayerControls does nothing while it
     * is false.
     */
    private var attached = false
    /**
     * Starts as NONE, so a first setLayer(MapLayer.NONE) hits the identity check and changes
     * nothing.
     */
    private var layer: MapLayer = MapLayer.NONE

    /**
     * Read once when the presenter is built; when false, setLayer and showLayerControls return at
     * once and layer stays NONE.
     */
    private val layersEnabled = MapLayer.hasEnabledLayers

    /**
     * -1 makes the first interval in applyLocationUpdate very large, so it is clamped to 10000 ms.
     */
    private var lastUpdateTime = -1L
    private var showTraffic = false
    /**
     * Set once the first non-null location has been centred at DEFAULT_ZOOM; after that, location
     * updates only animate the car marker.
     */
    private var initialZoomDone = false

    override fun onDestroy() {
        super.onDestroy()

        logDebug("MapFragment", "onDestroy")

        // Only the connectivity listener is removed here; the others are removed by
        // unsubscribeAll.
        ConnectivityHandler.Events.removeListener(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Persisted under this key and defaulting to false; toggleTraffic writes the same key.
        showTraffic = Preferences.getBoolean("SETTINGS_SHOW_TRAFFIC", false)

        viewState.setTrafficEnabled(showTraffic)

        if (layersEnabled) {
            viewState.showLayersButton()
            // Because layer starts as NONE, this applies any default layer other than NONE.
            setLayer(MapLayer.getDefaultLayer())
        } else {
            viewState.hideLayersButton()
        }

        ConnectivityHandler.Events.addListener(this)
    }

    /**
     * The queue panel is shown only while DriverSession.Queue has entries.
     */
    private fun updateMapControls(presenter: MapPresenter) {
        val view = presenter.viewState
        if (DriverSession.Queue.isEmpty()) {
            view.hideDriversQueue()
        } else {
            view.showDriversQueue()
        }
    }

    fun scheduleMapUpdate() {
        // Deferred through the handler so queue and update callbacks touch the view on the main
        // thread.
        handler.post { updateMapControls(this) }
    }

    fun showLayerHint() {
        if (layersEnabled) {
            viewState.reset()
        }
    }

    fun refreshLayerControls() {
        showLayerControls()
    }

    fun hideOrderLayerControls() {
        // The layer field is left unchanged, so a later showLayerControls can put the same layer
        // back.
        if (layer === MapLayer.COEFFICIENT || layer === MapLayer.ORDERS) {
            viewState.setLayersActive(false)
            viewState.clearLayers()
        }
    }

    fun showLayerControls() {
        if (!layersEnabled) {
            return
        }
        // Only the COEFFICIENT and ORDERS layers are restored here; other layers are left as they
        // are.
        if (!(layer === MapLayer.COEFFICIENT || layer === MapLayer.ORDERS)) {
            return
        }
        if (!attached) {
            return
        }

        viewState.enableZooming()
        viewState.setLayersActive(true)
        viewState.addLayer(layer)
    }

    fun updateLayerIndicator() {
        // Order statuses are hidden only when no layer is shown and the driver is on an order or
        // on BREAK; with ORDERS shown on an order, they stay visible.
        if (layer === MapLayer.NONE && (DriverSession.OrderState.isOnOrder() || DriverSession.status() === DriverStatus.BREAK)) {
            viewState.hideOrderStatuses()
        } else {
            viewState.showOrderStatuses()
        }
    }

    fun centerOnCar() {
        val location = LocationHelper.lastLocation()?.toGeoPoint()
        if (location != null) {
            try {
                // Both branches centre on the car at zoom 15; on an order the map type is set to
                // CAR, otherwise the camera zooms on the car. Exceptions from the view are
                // swallowed, and a missing location does nothing.
                if (DriverSession.OrderState.isOnOrder()) {
                    viewState.moveToLocation(location, DEFAULT_ZOOM.toFloat())
                    viewState.setMapType(MarkerType.CAR)
                } else {
                    viewState.moveToLocation(location, DEFAULT_ZOOM.toFloat())
                    viewState.zoomOn(MarkerType.CAR)
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    fun toggleTraffic() {
        showTraffic = !showTraffic

        Preferences.putBoolean("SETTINGS_SHOW_TRAFFIC", showTraffic)

        viewState.setTrafficEnabled(showTraffic)
    }

    fun setLayer(layer: MapLayer) {
        // Identity comparison: asking again for the active layer redraws nothing.
        if (!layersEnabled || this.layer === layer) {
            return
        }

        this.layer = layer

        // The layers button is tinted whenever any layer is active.
        viewState.setLayersActive(this.layer !== MapLayer.NONE)

        // Zooming is enabled only while a layer is shown; NONE clears the overlays and turns
        // zooming off.
        if (this.layer === MapLayer.NONE) {
            viewState.clearLayers()
            viewState.disableZooming()
        } else {
            viewState.addLayer(this.layer)
            viewState.enableZooming()
        }

        // The status indicator depends on the layer, so it is refreshed after every change.
        updateLayerIndicator()
    }

    val currentLayer: MapLayer
        get() = this.layer

    fun subscribeAll() {
        LocationHelper.addListener(this)
        DriverSession.Performer.subscribe(this)
        OrderHolder.Updates.addListener(this)
        DriverSession.Queue.addListener(this)

        val cache = MotivationCache

        cache.addListener(this)

        // Feeds the cached motivation data through onLoaded, so the panels match it without
        // waiting for a new load.
        this.onLoaded(cache.lastData())

        scheduleMapUpdate()

        // The current order and the driver's status may have changed while the map was hidden.
        showOrderPoints()
        updateLayerIndicator()

        // Must come before showLayerControls, whose attached check would otherwise skip restoring
        // the layer.
        attached = true

        showLayerControls()
    }

    fun unsubscribeAll() {
        LocationHelper.removeListener(this)
        DriverSession.Performer.removeListener(this)
        OrderHolder.Updates.removeListener(this)
        DriverSession.Queue.removeListener(this)

        MotivationCache.removeListener(this)

        // From here on, showLayerControls is ignored until the next subscribeAll.
        attached = false
    }

    override fun onQueueUpdated() {
        scheduleMapUpdate()
    }

    override fun onUpdate() {
        scheduleMapUpdate()
    }

    /**
     * Posted from onStatusChanged; a status change can switch the indicator, the markers and the
     * framing, so all three are redone.
     */
    private fun refreshOnStatus(presenter: MapPresenter) {
        presenter.updateLayerIndicator()
        showOrderPoints()
        zoomToOrderPoints()
    }

    override fun onError(error: ErrorCatalog.ErrorInfo?) {
        viewState.showMotivationView()
        viewState.hideMotivationBlockedError()
    }

    override fun onLoadStart() {}

    override fun onLoaded(data: MotivationCache.Data?) {
        // The blocked error needs both non-null data and a blocked cache; null data always hides
        // it.
        if (data != null && MotivationCache.isBlocked()) {
            viewState.showMotivationBlockedError()
        } else {
            viewState.hideMotivationBlockedError()
        }

        // The panel is refreshed only once the stored time has been reached; with no stored value
        // the default -1 is always passed. A null or empty item list shows the motivation view,
        // otherwise the working orders are listed.
        if (System.currentTimeMillis() >= Preferences.getLong("TEMP_MAP_DONT_SHOW_MOTIVATION_TO_TIME", -1L)) {
            if (data == null || data.items().isEmpty()) {
                viewState.showMotivationView()
            } else {
                viewState.showWorkingOrders(data.items())
            }
        }
    }

    override fun onTrafficChanged() {}

    override fun onSettingsChanged() {}

    override fun onStatusChanged(status: DriverStatus) {
        handler.post { refreshOnStatus(this) }
    }

    override fun onOrderUpdated(order: Order) {
        handler.post { refreshOrdersAndZoom(this) }
    }

    override fun onLocationChanged() {
        // Both locations are read when the callback fires, so the posted task uses these values
        // even if newer ones arrive before it runs.
        val current = LocationHelper.lastLocation()?.toGeoPoint()
        val target = LocationHelper.targetLocation()?.toGeoPoint()

        handler.post { applyLocationUpdate(current, this, target) }
    }

    override fun onRouteChanged() {
        handler.post { refreshOrders(this) }
    }

    fun showOrderPoints() {
        val order = OrderHolder.current()

        // Markers are cleared first, so nothing from an earlier order stays drawn when the driver
        // is no longer on one.
        viewState.clearAddressMarkers()

        if (DriverSession.OrderState.isOnOrder() && order != null) {
            if (!order.addresses().isEmpty()) {
                viewState.showAddressMarkers(order.addresses())
            }

            zoomToOrderPoints()
        }
    }

    fun zoomToOrderPoints() {
        if (DriverSession.OrderState.isOnOrder()) {
            logDebug("ZoomHelper", "change_zooming")

            val order = OrderHolder.current()
            if (order != null) {
                val points = order.addresses().map { it.point() }

                // Before arrival the camera frames the car and the first address; after that it
                // frames the car and every later address. Any case with no usable point falls back
                // to the car alone.
                if (DriverSession.status() === DriverStatus.NOT_ARRIVED) {
                    // getOrNull covers both an empty address list and a null first point.
                    if (points.getOrNull(0) != null) {
                        viewState.zoomOn(MarkerType.CAR_AND_POINTS, arrayOf(points[0]!!))
                    } else {
                        viewState.zoomOn(MarkerType.CAR)
                    }
                } else {
                    // The first point is skipped before nulls are dropped. For addresses [null, B,
                    // C], noNull is [B, C] and both are framed.
                    val noNull = points.drop(1).filterNotNull()
                    if (noNull.isNotEmpty()) {
                        viewState.zoomOn(
                                MarkerType.CAR_AND_POINTS,
                                noNull.toTypedArray()
                        )
                    } else {
                        viewState.zoomOn(MarkerType.CAR)
                    }
                }
            } else {
                logDebug("ZoomHelper", "order is null")
                viewState.zoomOn(MarkerType.CAR)
            }
        } else {
            logDebug("ZoomHelper", "not order status")
            viewState.zoomOn(MarkerType.CAR)
        }
    }

    /**
     * Change location of car marker
     *
     * @param current last
     * @param target  real
     */
    private fun applyLocationUpdate(
            current: GeoPoint?,
            presenter: MapPresenter,
            target: GeoPoint?
    ) {
        // The first location only centres the map; a failed move leaves initialZoomDone false, so
        // the next update tries again.
        if (current != null && !initialZoomDone) {
            try {
                presenter.viewState.moveToLocation(current, DEFAULT_ZOOM.toFloat())
                initialZoomDone = true
            } catch (e: Exception) {
                // ignore
            }
        }

        // The time since the last move, clamped to 2000..10000 ms, sets the marker animation
        // length: 500 ms gives 2000, 4000 gives 4000, 30000 gives 10000.
        var now = System.currentTimeMillis()
        var timeInterval = now - lastUpdateTime
        lastUpdateTime = System.currentTimeMillis()

        if (timeInterval > 10_000) {
            // не обновляли более 10 секунд
            timeInterval = 10_000
        } else if (timeInterval < 2000) {
            // avoid small intervals
            timeInterval = 2000
        }

        val view = presenter.viewState
        // With no target location the marker is moved to the current position.
        val to = target ?: current
        // Target location
        view.moveCarMarker(current, to, timeInterval)
    }

    /**
     * Posted from onOrderUpdated; it redraws the markers and then frames them.
     */
    private fun refreshOrdersAndZoom(presenter: MapPresenter) {
        presenter.showOrderPoints()
        presenter.zoomToOrderPoints()
    }

    private fun refreshOrders(presenter: MapPresenter) {
        presenter.showOrderPoints()
    }

    override fun onLayerReset() {
        // Only an active layer that MapLayer.isSpecial rejects is dropped back to NONE; special
        // layers survive a reset.
        if (this.layer !== MapLayer.NONE && !MapLayer.isSpecial(this.layer)) {
            setLayer(MapLayer.NONE)
        }
    }

    companion object {
        /**
         * Used for centring in centerOnCar and for the first move in applyLocationUpdate.
         */
        private const val DEFAULT_ZOOM = 15
    }
}
