package unnamed

/**
 * Places a point between two map points, straight in latitude and longitude, taking the shorter way across
 * the 180th meridian.
 */
class LatLngInterpolator {

    /** [fraction] 0 gives [from], 1 gives [to]. */
    fun interpolate(fraction: Float, from: GeoPoint, to: GeoPoint): GeoPoint {
        val latitude = from.latitude + (to.latitude - from.latitude) * fraction
        var lngDelta = to.longitude - from.longitude
        if (lngDelta > 180) {
            lngDelta -= 360
        } else if (lngDelta < -180) {
            lngDelta += 360
        }
        var longitude = from.longitude + lngDelta * fraction
        if (longitude > 180) {
            longitude -= 360
        } else if (longitude < -180) {
            longitude += 360
        }
        return GeoPoint(latitude, longitude)
    }
}
