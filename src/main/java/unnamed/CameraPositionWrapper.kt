package unnamed

/**
 * Where the map camera looks and how far it is zoomed in (map zoom levels, 2 = whole world, about 21 = a
 * house).
 */
data class CameraPositionWrapper(val target: GeoPoint, val zoom: Float)
