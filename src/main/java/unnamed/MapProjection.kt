/*
 * Wraps a Google Maps Projection as a MapProjector, so the rest of the code works with GeoPoint
 * and screen Points instead of LatLng. Each call reads the live projection and converts
 * coordinates in one direction or the other.
 */
package unnamed

import android.graphics.Point
import com.google.android.gms.maps.Projection

class MapProjection(private val projection: Projection) : MapProjector {

    override fun getVisibleRegion(): FrustumCorners {
        val res = projection.visibleRegion
        return FrustumCorners(
            GeoPoint(res.nearLeft.latitude, res.nearLeft.longitude),
            GeoPoint(res.nearRight.latitude, res.nearRight.longitude),
            GeoPoint(res.farLeft.latitude, res.farLeft.longitude),
            GeoPoint(res.farRight.latitude, res.farRight.longitude)
        )
    }

    /**
     * Tests against latLngBounds, the smallest box around the visible region, so on a rotated or
     * tilted map a point just outside the visible quadrilateral can still return true.
     */
    override fun containsLocation(loc: GeoPoint): Boolean {
        return projection.visibleRegion.latLngBounds.contains(loc.toLatLng())
    }

    override fun toScreenPoint(position: GeoPoint): Point {
        return projection.toScreenLocation(position.toLatLng())
    }

    override fun fromScreenPoint(point: Point): GeoPoint {
        val p = projection.fromScreenLocation(point)
        return GeoPoint(p.latitude, p.longitude)
    }
}
