package unnamed

import android.graphics.Point

/**
 * Converts between map points and screen pixels of the map view, for the camera position it was taken at.
 */
interface MapProjector {

    /** The corners of the area the map view shows. */
    fun getVisibleRegion(): FrustumCorners

    fun containsLocation(loc: GeoPoint): Boolean

    fun toScreenPoint(position: GeoPoint): Point

    fun fromScreenPoint(point: Point): GeoPoint

    /** The map point under the given pixel; the same as [fromScreenPoint]. */
    fun fromScreenLocation(point: Point): GeoPoint = fromScreenPoint(point)
}
