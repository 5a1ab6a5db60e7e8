package unnamed

import android.location.Location

/**
 * The location's point on the map; the same as [toGeoPoint].
 */
fun Location.toGeo(): GeoPoint = toGeoPoint()
