/*
 * Wraps a GoogleMap behind the CameraController contract, plus helpers for camera moves, padding,
 * markers, polygons and listener wiring. The map is held only through a weak reference, so every
 * call first fetches it and does nothing, or returns null, once the map has been collected. Types
 * are converted at the edges: GeoPoint goes to LatLng for camera updates, and clicks, drags,
 * camera positions and projections come back as GeoPoint, Marker2, CameraPositionWrapper and
 * MapProjection. Bounds-based moves build a LatLngBounds from all given points, and gesture
 * toggles go through the inner UiSettingsController, which uses the same reference.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import unnamed.AnimationSourceListener.AnimationSource
import java.lang.ref.WeakReference

class MapCameraController(map: GoogleMap) : CameraController {
    /**
     * Last padding applied to the map, kept so applyPadding can skip calls that change nothing;
     * all four start at 0.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    /**
     * Weak so this controller does not keep the map alive; every map-backed call must tolerate the
     * map being gone.
     */
    private val mapRef = WeakReference(map)
    private val uiSettings = UiSettingsController()

    fun setMyLocationEnabled(enabled: Boolean) {
        mapRef.get()?.setMyLocationEnabled(enabled)
    }

    /**
     * Inner so it reads the outer mapRef; each setter toggles one gesture type in the map's UI
     * settings.
     */
    inner class UiSettingsController {
        fun setZoomEnabled(enabled: Boolean) {
            mapRef.get()?.uiSettings?.setZoomGesturesEnabled(enabled)
        }

        fun setScrollEnabled(enabled: Boolean) {
            mapRef.get()?.uiSettings?.setScrollGesturesEnabled(enabled)
        }

        fun setTiltEnabled(enabled: Boolean) {
            mapRef.get()?.uiSettings?.setTiltGesturesEnabled(enabled)
        }
    }

    fun setOnMapClickListener(listener: LocationListener) {
        mapRef.get()?.setOnMapClickListener { listener.onLocationUpdate(GeoPoint(it.latitude, it.longitude)) }
    }

    fun setOnMarkerClickListener(listener: MarkerClickListener) {
        // The listener's Boolean goes back to the map as the click result; true tells the map the
        // click was consumed, so its default marker behavior is skipped.
        mapRef.get()?.setOnMarkerClickListener { listener.onMarkerClick(Marker2(it)) }
    }

    fun setOnMarkerDragListener(listener: MarkerCallback) {
        mapRef.get()?.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDrag(marker: com.google.android.gms.maps.model.Marker) {
                listener.onMarkerDrag(Marker2(marker))
            }

            override fun onMarkerDragEnd(marker: com.google.android.gms.maps.model.Marker) {
                listener.onMarkerDragEnd(Marker2(marker))
            }

            override fun onMarkerDragStart(marker: com.google.android.gms.maps.model.Marker) {
                listener.onMarkerDragStart(Marker2(marker))
            }
        })
    }

    fun updatePadding(context: Context, left: Int, top: Int, right: Int, bottom: Int) {
        applyPadding(context, left, top, right, bottom)
    }

    fun applyPadding(context: Context, left: Int, top: Int, right: Int, bottom: Int) {
        // Unchanged padding is skipped: on a new controller (0, 0, 0, 0) does nothing, while (0,
        // 120, 0, 0) sets the map padding and records it.
        if (paddingLeft != left || paddingTop != top || paddingRight != right || paddingBottom != bottom) {
            // The fields change only when the map is still reachable, so a call made after the map
            // is gone is not recorded as applied.
            mapRef.get()?.let { map ->
                paddingLeft = left
                paddingTop = top
                paddingRight = right
                paddingBottom = bottom
                map.setPadding(left, top, right, bottom)
            }
        }
    }

    override fun animateCamera(position: GeoPoint, duration_ms: Int) {
        mapRef.get()?.animateCamera(CameraUpdateFactory.newLatLng(position.toLatLng()), duration_ms, null)
    }

    override fun animateToBounds(locs: Iterable<GeoPoint>, width: Int, height: Int, padding: Int, duration_ms: Int) {
        // LatLngBounds.Builder.build throws when no point was included, and the camera update can
        // throw too; any exception ends the call with no camera change.
        try {
            val builder = LatLngBounds.Builder()
            locs.forEach { builder.include(it.toLatLng()) }
            mapRef.get()?.let { map ->
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding), duration_ms, null)
            }
        } catch (e: Exception) {
            return
        }
    }

    override fun animateToZoom(position: GeoPoint, zoom: Float, duration_ms: Int) {
        mapRef.get()?.animateCamera(CameraUpdateFactory.newLatLngZoom(position.toLatLng(), zoom), duration_ms, null)
    }

    fun addMarker(context: Context, options: MarkerOptionsBase): Marker2? {
        // Only MarkerOptions2 can be turned into map options; any other MarkerOptionsBase yields
        // null, as does a collected map.
        if (options is MarkerOptions2) {
            mapRef.get()?.let { map ->
                return map.addMarker(options.toMarkerOptions(context))?.let { Marker2(it) }
            }
        }
        return null
    }

    fun addPolygon(options: PolygonOptionsWrapper): PolygonWrapper? {
        mapRef.get()?.let { map ->
            return map.addPolygon(options.toPolygonOptions())?.let { PolygonWrapper(it) }
        }
        return null
    }

    fun animateToBoundsWithPadding(locs: Iterable<GeoPoint>, padding: Int, duration_ms: Int) {
        // This form without a size can throw if the map is not laid out yet; unlike
        // animateToBounds, the failure is printed before being dropped.
        try {
            val builder = LatLngBounds.Builder()
            locs.forEach { builder.include(it.toLatLng()) }
            mapRef.get()?.let { map ->
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), duration_ms, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCameraPosition(): CameraPositionWrapper? {
        mapRef.get()?.cameraPosition?.let { position ->
            return CameraPositionWrapper(
                target = GeoPoint(
                    latitude = position.target.latitude,
                    longitude = position.target.longitude
                ),
                zoom = position.zoom
            )
        }
        return null
    }

    fun getProjection(): MapProjector? {
        mapRef.get()?.projection?.let { projection ->
            return MapProjection(projection)
        }
        return null
    }

    fun moveCamera(position: GeoPoint, zoom: Float) {
        mapRef.get()?.moveCamera(CameraUpdateFactory.newLatLngZoom(position.toLatLng(), zoom))
    }

    fun moveToBounds(locs: Iterable<GeoPoint>, padding: Int) {
        val builder = LatLngBounds.Builder()
        locs.forEach { builder.include(it.toLatLng()) }
        mapRef.get()?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding))
    }

    fun moveToBoundsWithSize(locs: Iterable<GeoPoint>, width: Int, height: Int, padding: Int) {
        // Empty input returns early because building bounds from no points throws; count walks the
        // iterable once before forEach walks it again.
        if (locs.count() <= 0) return
        val builder = LatLngBounds.Builder()
        locs.forEach { builder.include(it.toLatLng()) }
        // Any other failure of the move is dropped and the camera stays where it was.
        runCatching {
            mapRef.get()?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding))
        }
    }

    fun setOnCameraIdleListener(listener: CameraIdleListener) {
        mapRef.get()?.setOnCameraIdleListener { listener.onCameraIdle() }
    }

    fun setOnCameraMoveCanceledListener(listener: CameraMoveCanceledListener) {
        mapRef.get()?.setOnCameraMoveCanceledListener { listener.onCameraMoveCanceled() }
    }

    fun setOnCameraMoveReasonListener(listener: AnimationSourceListener) {
        // The map holds one move-started listener, so this replaces any earlier one.
        mapRef.get()?.setOnCameraMoveStartedListener {
            // Map the camera move reason code to its source
            listener.onAnimationStarted(
                when (it) {
                    // Codes 1, 2 and 3 are the map library's gesture, API-animation and
                    // developer-animation reasons; anything else becomes UNKNOWN.
                    1 -> AnimationSource.GESTURE
                    2 -> AnimationSource.API_ANIMATION
                    3 -> AnimationSource.DEVELOPER_ANIMATION
                    else -> AnimationSource.UNKNOWN
                }
            )
        }
    }

    fun zoomIn() {
        // Steps one zoom level with the library's default animation, unlike the timed animate
        // methods.
        mapRef.get()?.animateCamera(CameraUpdateFactory.zoomIn())
    }

    fun zoomOut() {
        mapRef.get()?.animateCamera(CameraUpdateFactory.zoomOut())
    }

    fun getMapRef(): WeakReference<GoogleMap> {
        return mapRef
    }

    fun getUiSettingsController(): UiSettingsController {
        return uiSettings
    }

    fun getMap(): GoogleMap? {
        return mapRef.get()
    }
}
