package unnamed

/**
 * Geographic arithmetic (distances, bearings, polygons, bounding boxes) without an instance: the calculations
 * of [GeoUtils], plus unit conversion.
 */
object GeoCalc : GeoUtils() {

    /** For example, 1500 m gives 1.5 km. */
    fun metersToKm(meters: Int): Double = meters / 1000.0
}
