/*
 * Wraps a Google Maps view. Touches go to a gesture controller first, and the view applies zoom
 * bounds, a style and an optional URL tile layer to the map. The constructor requests the map
 * asynchronously. onMapReady applies the stored bounds and style, wraps the map in a
 * MapCameraController, runs and clears the callbacks queued by addMapCallback, then rebuilds the
 * tile layer. minZoom is passed to setMaxZoomPreference and so acts as the upper bound, while
 * maxZoom acts as the lower bound.
 */
package ru.seltetia.gruzovichkof.common.map

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import java.util.Collections
import java.util.Locale
import unnamed.MapCameraController
import unnamed.MapGestureController
import unnamed.MapListener
import unnamed.MapProvider
import unnamed.MapStyle

/**
 * Обёртка над GMS mapView и pim обётками интерфейса.
 */
open class PlatformMapView(context: Context, attr: AttributeSet?) : MapView(context, attr), MapGestureController.MapZoomTarget {

    private var googleMap: GoogleMap? = null
    private var mapWrapper: MapCameraController? = null

    /**
     * Upper zoom bound. It drops to DEFAULT_MIN_ZOOM without tiles and rises to DEFAULT_MAX_ZOOM
     * with them.
     */
    private var minZoom = DEFAULT_MIN_ZOOM

    private var maxZoom = 6f

    private val gestureDetector: MapGestureController
    private var tileOverlay: TileOverlay? = null
    private var tileUrl: String? = null
    private var mapStyle: MapStyleOptions? = null

    // Колбэки для вызова после инициализации карты.
    private var mapCallbacks: MutableList<Pair<String, (MapCameraController) -> Unit>> = Collections.synchronizedList(mutableListOf())

    private var lastZoom = -1f

    init {
        gestureDetector = MapGestureController(context, this)
        getMapAsync { onMapReady(it) }
    }

    private fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        googleMap.setMaxZoomPreference(minZoom)
        googleMap.setMinZoomPreference(maxZoom)
        this.googleMap!!.setBuildingsEnabled(true)
        this.googleMap!!.getUiSettings().setMapToolbarEnabled(false)
        this.googleMap!!.setMapStyle(mapStyle)

        // Queued callbacks run in insertion order with the new wrapper, then the queue is emptied
        // so none runs twice.
        synchronized(mapCallbacks) {
            mapWrapper = MapCameraController(googleMap)
            if (!mapCallbacks.isNullOrEmpty()) {
                for (callback in mapCallbacks) {
                    callback.second.invoke(mapWrapper!!)
                }

                mapCallbacks.clear()
            }
        }

        updateTileOverlay()
    }

    override fun zoomBy(change: Double): Boolean {
        return with(googleMap) {
            if (this != null) {
                val targetCameraZoom = cameraPosition.zoom.toDouble()
                val expectedZoom = targetCameraZoom + change

                // Zooming in moves the camera only while the result stays below the upper bound,
                // and zooming out only while it stays above the lower bound. Example: at zoom 10 a
                // change of 2 gives 12, which is below 19, so the camera moves; at 18.5 a change
                // of 1 gives 19.5, so nothing happens. Any ready map returns true.
                if (expectedZoom > targetCameraZoom && expectedZoom < minZoom || expectedZoom < targetCameraZoom && expectedZoom > maxZoom) {
                    val update = CameraUpdateFactory.newLatLngZoom(cameraPosition.target, expectedZoom.toFloat())
                    this.moveCamera(update)
                }

                return@with true
            }

            return@with false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (gestureDetector.onTouchEvent(ev)) true else super.dispatchTouchEvent(ev)
    }

    open fun whenMapReady(callback: (MapCameraController) -> Unit) {
        addMapCallback(callback, null)
    }

    /**
     * Runs the callback at once if the wrapper exists; otherwise it is queued. A non-empty tag
     * replaces an earlier queued callback with the same tag, while untagged callbacks are always
     * appended.
     */
    open fun addMapCallback(callback: (MapCameraController) -> Unit, tag: String?) {
        if (mapWrapper != null) {
            callback.invoke(mapWrapper!!)
        } else {
            synchronized(mapCallbacks) {
                if (tag.isNullOrEmpty()) {
                    mapCallbacks.add(Pair("", callback))
                } else {
                    mapCallbacks.removeAll { it.first == tag }
                    mapCallbacks.add(Pair(tag, callback))
                }
            }
        }
    }

    /**
     * Each bound is stored and pushed to the map only when it differs from its field. With a null
     * map only the field changes.
     */
    fun setZoomLimits(googleMap: GoogleMap?, maxZoom: Float = this.maxZoom, minZoom: Float = this.minZoom) {
        if (this.minZoom != minZoom) {
            this.minZoom = minZoom
            googleMap?.setMaxZoomPreference(minZoom)
        }

        if (this.maxZoom != maxZoom) {
            this.maxZoom = maxZoom
            googleMap?.setMinZoomPreference(maxZoom)
        }
    }

    fun updateTileOverlay() {
        // Without a usable URL or a ready map, the map type is set to normal, the upper bound
        // returns to DEFAULT_MIN_ZOOM and any overlay is removed. onMapReady calls this again, so
        // a URL set early is applied then.
        if (tileUrl == null || tileUrl!!.trim().isEmpty() || googleMap == null) {
            googleMap?.setMapType(1)
            setZoomLimits(googleMap, minZoom = DEFAULT_MIN_ZOOM)
            tileOverlay?.remove()
            tileOverlay = null
        } else {
            // An overlay is built only when none exists yet. Example: the template tiles/{s}/{l}
            // with an English locale becomes tiles/256/en. Map type 0 hides the base map, and the
            // upper bound becomes DEFAULT_MAX_ZOOM.
            if (tileOverlay == null) {
                val size = 256
                var url = tileUrl!!.replace("{s}", "$size")

                url = url.replace("{l}", getCurrentLocale(context).language.lowercase(Locale.ROOT))

                val provider = UrlTileProvider(size, url)
                googleMap?.setMapType(0)
                setZoomLimits(googleMap, minZoom = DEFAULT_MAX_ZOOM)
                tileOverlay = googleMap?.addTileOverlay(TileOverlayOptions().tileProvider(provider))
            }
        }
    }

    override fun handleDoubleTap(): Boolean {
        return with(googleMap) {
            if (this != null) {
                this.animateCamera(CameraUpdateFactory.zoomIn(), 400, null)
            }

            // Returns true even with no map, so the double tap counts as handled.
            return@with true
        }
    }

    open fun set_map_gesture_listener(listener: MapListener) {
        gestureDetector.setListener(listener)
    }

    open fun set_map_tile_url(tile_url: String?) {
        tileUrl = tile_url
        updateTileOverlay()
    }

    open fun set_map_style(map_style: MapStyle) {
        var raw = map_style.getStyle(MapProvider.GOOGLE_MAPS)
        if (raw == null || raw.isEmpty()) {
            mapStyle = null
        } else {
            mapStyle = MapStyleOptions(raw)
        }

        googleMap?.setMapStyle(mapStyle)
    }

    override fun get_scale_fraction(): Float {
        return 1.7f
    }

    open fun set_debug_mode_enabled(debugMode: Boolean) {
        if (debugMode) {
            // Only the field changes here; onMapReady applies it, and an already ready map keeps
            // its current lower bound.
            maxZoom = 5f
        } else {
            maxZoom = 6f
        }
    }

    open fun set_map_touch_locked(locked: Boolean) {
        gestureDetector.setTouchLocked(locked)
    }

    open fun set_zoom_wrapper_enabled(enabled: Boolean) {
        gestureDetector.setZoomEnabled(enabled)
    }

    fun getCurrentLocale(context: Context): Locale {
        // API 24 and later read the first locale of the list; older versions use the single locale
        // field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }
    }

    companion object {

        /**
         * On API 22 both defaults are 16, so enabling tiles does not raise the upper bound there.
         */
        private val DEFAULT_MIN_ZOOM = if (Build.VERSION.SDK_INT == 22) 16f else 19f

        private val DEFAULT_MAX_ZOOM = if (Build.VERSION.SDK_INT == 22) 16f else 19.5f
    }
}
