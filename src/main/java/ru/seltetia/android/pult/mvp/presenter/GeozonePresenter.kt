package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.CacheStore
import unnamed.DriverRating
import unnamed.DriverRatingStore
import unnamed.DriverStatusHolder
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.GeoPoint
import unnamed.GeoZone
import unnamed.GeozoneManager
import unnamed.GeozoneManager.GeozoneMode
import unnamed.GeozoneView
import unnamed.Marker2
import unnamed.MarkerTag
import unnamed.StatusResponse
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser
import unnamed.SuccessResponse

/**
 * The geozone screen: the driver picks a mode (work inside the zone, finish outside it, go home
 * ...), draws the zone on the map or takes a saved one, drags its corners, and saves. Saving sends
 * the mode and the outline as a GeoJSON polygon (SET_GEOZONE_AREA); once the server accepts it
 * the mode is kept (GeozoneManager, pref DRIVER_GEOZONE_MODE) and the outline stays the current
 * zone. Zones can also be kept under a name (CacheStore.Geozones) to be picked again later.
 */
@InjectViewState
class GeozonePresenter : MvpPresenter<GeozoneView>(), EventBus.EventListener {

    private var mode: GeozoneMode = GeozoneManager.getMode()
    private val points = ArrayList<GeoPoint>()
    private var saving = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        EventBus.subscribe(this, RequestType.SET_GEOZONE_AREA)
        viewState.setSelectedGeozone(GeozoneMode.values().indexOf(mode))

        // The zone in use is the saved one marked as home (selected), if any.
        CacheStore.Geozones.getAll().firstOrNull { it.isSelected }?.let { showZone(it.points) }

        if (DriverStatusHolder.getStatus().status >= 0) {
            // The zone cannot be changed while the shift is open.
            viewState.showShiftOpenedError()
        } else {
            val minRating = DriverRatingStore.minRatingPref().get()
            val rating = DriverRating.Current
            if (minRating > 0 && rating.isAvailable() && rating.getValue() < minRating) {
                viewState.showLowRatingMessage(Math.ceil(minRating.toDouble()).toInt(), mode != GeozoneMode.NONE)
            }
        }
    }

    override fun onDestroy() {
        EventBus.unsubscribe(this)
    }

    /** A mode picked in the spinner; it takes effect when saved. */
    fun onGeozoneSelected(selected: GeozoneMode?) {
        mode = selected ?: GeozoneMode.NONE
    }

    /** A zone drawn by finger. */
    fun onPolygonDrawn(drawn: List<GeoPoint>) {
        showZone(drawn)
    }

    /** A saved zone picked in the options dialog. */
    fun onPointsChanged(saved: List<GeoPoint>) {
        if (saved.isEmpty()) return
        showZone(saved)
    }

    /** A corner being dragged: the outline follows it. */
    fun onMarkerDrag(marker: Marker2?) {
        val index = (marker?.tag as? MarkerTag)?.index ?: return
        if (index !in points.indices) return
        points[index] = GeoPoint(marker.position.latitude, marker.position.longitude)
        viewState.showGeozone(ArrayList(points))
    }

    fun onMarkerDragEnd() {
        if (points.isNotEmpty()) viewState.showPoints(ArrayList(points))
    }

    /** Keeps the current outline under [name] among the saved zones. */
    fun saveGeozone(name: String) {
        if (points.size < 3) {
            viewState.showError(ErrorCatalog.GEOZONE_NEED_SELECT_ZONE)
            return
        }
        val id = (CacheStore.Geozones.getAll().maxOfOrNull { it.id } ?: 0) + 1
        CacheStore.Geozones.save(GeoZone(id, name, ArrayList(points)))
    }

    /** The low-rating message offers to turn the geozone off. */
    fun onMessageBoxClick() {
        if (GeozoneManager.getMode() != GeozoneMode.NONE) {
            mode = GeozoneMode.NONE
            viewState.setSelectedGeozone(GeozoneMode.values().indexOf(mode))
            onSaveClick()
        }
    }

    fun onErrorDialogConfirmed() {
        onSaveClick()
    }

    fun onSaveClick() {
        if (saving) return
        if (mode != GeozoneMode.NONE && points.size < 3) {
            viewState.showError(ErrorCatalog.GEOZONE_NEED_SELECT_ZONE)
            return
        }
        saving = true
        viewState.showFullscreenProgress()
        val area = if (mode == GeozoneMode.NONE) "" else ResponseParser.toGeoJson(points)
        RequestExecutor.execute(ApiEndpoints.GeozoneRequest.create(mode, area))
    }

    override fun onResponse(type: RequestType, response: StatusResponse) {
        if (type != RequestType.SET_GEOZONE_AREA || !saving) return
        saving = false
        viewState.hideFullscreenProgress()
        if (response is SuccessResponse) {
            GeozoneManager.setMode(mode)
            viewState.close()
        } else {
            viewState.showError((response as? ErrorResponse2)?.error ?: ErrorCatalog.GENERIC_ERROR)
        }
    }

    override fun onRequestFailed(type: RequestType) {
        if (type != RequestType.SET_GEOZONE_AREA || !saving) return
        saving = false
        viewState.hideFullscreenProgress()
        viewState.showErrorDialog()
    }

    private fun showZone(zone: List<GeoPoint>) {
        points.clear()
        points.addAll(zone)
        viewState.showGeozone(ArrayList(points))
        viewState.showPoints(ArrayList(points))
        viewState.showBounds(ArrayList(points))
    }
}
