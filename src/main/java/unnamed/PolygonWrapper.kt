package unnamed

import com.google.android.gms.maps.model.Polygon

/**
 * A polygon drawn on the map by MapCameraController.addPolygon.
 */
class PolygonWrapper(private val polygon: Polygon) {

    /** Takes the polygon off the map; later calls do nothing. */
    fun remove() {
        polygon.remove()
    }

    /** Same as [remove]: the outline disappears from the map. */
    fun clear() {
        polygon.remove()
    }
}
