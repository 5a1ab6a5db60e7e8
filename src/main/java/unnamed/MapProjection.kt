package unnamed

import android.graphics.Point
import com.google.android.gms.maps.Projection

class MapProjection(private val projection: Projection) : MapProjector {

    override fun getVisibleRegion(): FrustumCorners {
        val res = projection.visibleRegion
        return FrustumCorners(
            GeoPoint(res.a.a, res.a.b),
            GeoPoint(res.b.a, res.b.b),
            GeoPoint(res.c.a, res.c.b),
            GeoPoint(res.d.a, res.d.b)
        )
    }

    override fun containsLocation(loc: GeoPoint): Boolean {
        return projection.visibleRegion.latLngBounds.contains(loc.convert())
    }

    override fun toScreenPoint(position: GeoPoint): Point {
        return projection.toScreenLocation(position.convert())
    }

    override fun fromScreenPoint(point: Point): GeoPoint {
        val p = projection.fromScreenLocation(point)
        return GeoPoint(p.a, p.b)
    }
}
