package unnamed

/**
 * The track of a ride: the driver's positions in the order they were recorded.
 */
class Track {

    /**
     * One recorded position: where and when (ms) the driver was, whether the taximeter counted
     * waiting there, and an optional tag (e.g. TAG_CROSS_ZONE_LAT_LNG for a point added where
     * the track crosses the border of a tariff zone).
     */
    class TrackPoint(
        latitude: Double,
        longitude: Double,
        private var time: Long,
        private val waitingEnabled: Boolean = false,
        private var tagValue: Any? = null
    ) : GeoPoint(latitude, longitude) {

        constructor(point: GeoPoint, time: Long, waitingEnabled: Boolean = false, tag: Any? = null) :
            this(point.latitude, point.longitude, time, waitingEnabled, tag)

        fun getTimestamp(): Long = time

        fun setTimestamp(value: Long) {
            time = value
        }

        fun getTag(): Any? = tagValue

        fun setTag(value: Any?) {
            tagValue = value
        }

        fun isWaitingEnabled(): Boolean = waitingEnabled

        override fun clone(): TrackPoint = TrackPoint(latitude, longitude, time, waitingEnabled, tagValue)

        override fun toString(): String = "$latitude,$longitude $time${if (waitingEnabled) " w" else ""}"
    }

    private val points = ArrayList<TrackPoint>()

    fun add(point: TrackPoint) {
        points += point
    }

    fun points(): List<TrackPoint> = points

    fun last(): TrackPoint? = points.lastOrNull()

    fun clear() = points.clear()

    fun size(): Int = points.size
}
