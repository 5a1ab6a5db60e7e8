package unnamed

import android.location.Location

/**
 * The location's coordinates as a map point; the same as [toGeoPoint].
 */
fun Location.toCoordinates(): GeoPoint = toGeoPoint()
