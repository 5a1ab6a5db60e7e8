/*
 * Status response with a loader count and a radius around a location.
 */
package unnamed

class ZoneLoadersState(val location: GeoPoint, val radius: Int, val loadersCount: Int, val isDriverLoader: Boolean, status: Int) : StatusResponse(status)
