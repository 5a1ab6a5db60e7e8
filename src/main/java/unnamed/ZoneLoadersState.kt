package unnamed

/**
 * Status plus the zone's centre, radius, loader count and driver-loader flag.
 */
class ZoneLoadersState(val location: GeoPoint, val radius: Int, val loadersCount: Int, val driverLoader: Boolean, status: Int) : OrderStatus2(status)
