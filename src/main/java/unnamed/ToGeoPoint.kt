package unnamed

import android.location.Location

/**
 * The location's point on the map.
 */
fun Location.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)
