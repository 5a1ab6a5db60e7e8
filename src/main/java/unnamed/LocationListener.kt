package unnamed

/**
 * Single-method callback; each call delivers one GeoPoint.
 */
public interface LocationListener {
    /**
	 * Called with a new location.
	 */
	fun onLocationUpdate(loc: GeoPoint)
}
