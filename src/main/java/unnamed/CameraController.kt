package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.UiSettings

/**
 * Moves the map camera. [MapCameraController] is the implementation; the map screens hold it under the names
 * [MapView2], [PlatformMap] and [IMapView], and the members with bodies below are the forms those screens call
 * it in, each passing on to the controller's own method named in its comment.
 *
 * Durations are in milliseconds and must be positive; the companion's helpers take 0 to mean "move at once".
 */
interface CameraController {

    fun animateCamera(position: GeoPoint, duration_ms: Int = DEFAULT_ANIMATION_MS)

    fun animateToBounds(locs: Iterable<GeoPoint>, width: Int, height: Int, padding: Int, duration_ms: Int = DEFAULT_ANIMATION_MS)

    fun animateToZoom(position: GeoPoint, zoom: Float, duration_ms: Int = DEFAULT_ANIMATION_MS)

    /** Animates the camera to the point and zoom ([animateToZoom]). */
    fun animateCamera(position: GeoPoint, zoom: Float) {
        animateToZoom(position, zoom)
    }

    /** The map's UI switches (zoom buttons, compass, ...). Throws IllegalStateException once the map is gone. */
    fun getUiSettings(): UiSettings = checkNotNull(googleMap(this)) { "The map is gone" }.uiSettings

    /** The same as [getUiSettings]. */
    fun uiSettings(): UiSettings = getUiSettings()

    /** Shows or hides the traffic layer. */
    fun setTrafficEnabled(enabled: Boolean) {
        googleMap(this)?.isTrafficEnabled = enabled
    }

    /** Tells the listener whenever the camera starts to move, and why (MapCameraController.setOnCameraMoveReasonListener). */
    fun setOnCameraMoveStartedListener(listener: CameraMoveStartedListener) {
        (this as? MapCameraController)?.setOnCameraMoveReasonListener(object : AnimationSourceListener {
            override fun onAnimationStarted(source: AnimationSourceListener.AnimationSource) {
                listener.onCameraMoveStarted(
                    when (source) {
                        AnimationSourceListener.AnimationSource.GESTURE -> CameraMoveStartedListener.Source.GESTURE
                        AnimationSourceListener.AnimationSource.API_ANIMATION -> CameraMoveStartedListener.Source.API_ANIMATION
                        AnimationSourceListener.AnimationSource.DEVELOPER_ANIMATION -> CameraMoveStartedListener.Source.DEVELOPER_ANIMATION
                        AnimationSourceListener.AnimationSource.UNKNOWN -> CameraMoveStartedListener.Source.UNKNOWN
                    }
                )
            }
        })
    }

    /** Tells the callback about marker drags (MapCameraController.setOnMarkerDragListener). */
    fun setMarkerCallback(callback: MarkerCallback) {
        (this as? MapCameraController)?.setOnMarkerDragListener(callback)
    }

    /** Animates the camera to show all points (MapCameraController.animateToBoundsWithPadding). */
    fun moveCameraToBounds(locs: Iterable<GeoPoint>, padding: Int, duration_ms: Int) {
        (this as? MapCameraController)?.animateToBoundsWithPadding(locs, padding, duration_ms)
    }

    /**
     * Moves the camera at once to show all points (MapCameraController.moveToBounds); throws when there are
     * none or the map view has no size yet.
     */
    fun showPoints(locs: Iterable<GeoPoint>, padding: Int) {
        (this as? MapCameraController)?.moveToBounds(locs, padding)
    }

    /** Keeps the map's controls and camera centre clear of screen edges (MapCameraController.applyPadding). */
    fun setPadding(context: Context, left: Int, top: Int, right: Int, bottom: Int) {
        (this as? MapCameraController)?.applyPadding(context, left, top, right, bottom)
    }

    companion object {
        const val DEFAULT_ANIMATION_MS = 500

        private fun googleMap(controller: CameraController): GoogleMap? = (controller as? MapCameraController)?.getMap()

        /** Fits the camera to the points in a width x height area; a duration of 0 or less moves at once. */
        fun animateToBounds(map: MapView2, points: List<GeoPoint>, width: Int, height: Int, padding: Int, duration_ms: Int = DEFAULT_ANIMATION_MS) {
            if (duration_ms > 0) {
                map.animateToBounds(points, width, height, padding, duration_ms)
            } else {
                map.moveToBoundsWithSize(points, width, height, padding)
            }
        }

        /** The same as [animateToBounds]. */
        fun fitBounds(map: MapView2, points: List<GeoPoint>, width: Int, height: Int, padding: Int, duration_ms: Int = DEFAULT_ANIMATION_MS) {
            animateToBounds(map, points, width, height, padding, duration_ms)
        }

        /** Centres the camera on the point, keeping the zoom; a duration of 0 or less moves at once. */
        fun animateCamera(map: MapView2, point: GeoPoint, duration_ms: Int = DEFAULT_ANIMATION_MS) {
            if (duration_ms > 0) {
                map.animateCamera(point, duration_ms)
            } else {
                map.getCameraPosition()?.let { map.moveCamera(point, it.zoom) }
            }
        }

        /** Moves the camera at once to fit the points in a width x height area (MapCameraController.moveToBoundsWithSize). */
        fun MapView2.moveToBounds(locs: Iterable<GeoPoint>, width: Int, height: Int, padding: Int) {
            moveToBoundsWithSize(locs, width, height, padding)
        }
    }
}
