package unnamed

/* Address of location */
class LocatedAddress (val address: String, val location: GeoPoint) : WorkerBase() {}
