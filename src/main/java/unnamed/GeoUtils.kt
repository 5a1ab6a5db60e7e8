package unnamed

import android.location.Location
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

open class GeoUtils {

    private val digitValues = mapOf(
        '0' to 0, '1' to 1, '2' to 2, '3' to 3, '4' to 4, '5' to 5, '6' to 6, '7' to 7, '8' to 8, '9' to 9,
        'A' to 10, 'B' to 11, 'C' to 12, 'D' to 13, 'E' to 14, 'F' to 15, 'H' to 16, 'I' to 17, 'J' to 18,
        'K' to 19, 'L' to 20, 'M' to 21, 'O' to 22, 'P' to 23, 'Q' to 24, 'R' to 25, 'S' to 26, 'T' to 27,
        'V' to 28, 'W' to 29, 'X' to 30, 'Y' to 31,
        'a' to 32, 'b' to 33, 'c' to 34, 'd' to 35, 'e' to 36, 'f' to 37, 'h' to 38, 'i' to 39, 'j' to 40,
        'k' to 41, 'l' to 42, 'm' to 43, 'o' to 44, 'p' to 45, 'q' to 46, 'r' to 47, 's' to 48, 't' to 49,
        'v' to 50, 'w' to 51, 'x' to 52, 'y' to 53, 'Z' to 54, 'z' to 55, 'N' to 56, 'n' to 57, 'U' to 58, 'u' to 59,
        'G' to 60, 'g' to 61, '!' to 62, '@' to 63
    )

    // base-64 number, most significant digit first; 6 bits per digit
    fun decodeLong(n: String): Long {
        // More than 11 digits would need 66 bits (11 × 6), so such input yields 0.
        if (11 < n.length) return 0
        var res = 0L
        var shift = 0
        // Reversing puts the least significant digit at index 0, so digit i shifts by 6·i. For
        // example, "10" gives (1 shl 6) or 0 = 64.
        val q = n.reversed()

        for (i in q.indices) {
            val raw = try {
                // Any character missing from digitValues makes the whole result 0. An empty string
                // also gives 0.
                digitValues[q[i]]?.toLong() ?: return 0
            } catch (e: Exception) {
                0L
            }
            res = res or (raw shl shift)
            shift += 6
        }
        return res
    }

    fun isBitSet(num: Long, bit: Int): Boolean {
        return (num and (1L shl bit)) != 0L
    }

    fun clearBit(num: Long, bit: Int): Long {
        return num and (1L shl bit).inv()
    }

    fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        return distanceMeters(lat1, lng1, lat2, lng2) / 1000.0
    }

    fun distanceKm(loc1: Location?, loc2: Location?): Double {
        // A missing location reads as 0.0, the same as identical points.
        if (loc1 == null || loc2 == null) return 0.0
        return distanceKm(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude)
    }

    fun distanceKm(loc1: GeoPoint, loc2: GeoPoint): Double {
        return distanceKm(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude)
    }

    /** Whether the two points are the same place for GPS purposes: at most 50 m apart. */
    fun isNear(loc1: GeoPoint, loc2: GeoPoint): Boolean = distanceMeters(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude) <= 50

    fun distanceKm(loc1: GeoPoint, loc2: Location): Double {
        return distanceKm(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude)
    }

    /**
     * The result is rounded to whole metres, so distanceKm has 1 m resolution.
     */
    fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {
        // If coordinates are nearly same, they represent same point
        // AKA ~1 meter accuracy
        if (abs(lng1 - lng2) <= 0.000005 && abs(lat1 - lat2) <= 0.00001) return 0
        val earthRadius = 6372795.0 // m
        // to RAD
        val lat1rad = Math.toRadians(lat1)
        val lat2rad = Math.toRadians(lat2)
        val lng1rad = Math.toRadians(lng1)
        val lng2rad = Math.toRadians(lng2)
        val cl1 = cos(lat1rad)
        val cl2 = cos(lat2rad)
        val sl1 = sin(lat1rad)
        val sl2 = sin(lat2rad)
        val delta = lng2rad - lng1rad
        val cdelta = cos(delta)
        val sdelta = sin(delta)
        // This is the spherical great-circle angle via atan2(y, x), which stays accurate for both
        // tiny and near-antipodal separations.
        val y = sqrt((cl2 * sdelta).pow(2) + (cl1 * sl2 - sl1 * cl2 * cdelta).pow(2))
        val x = sl1 * sl2 + cl1 * cl2 * cdelta
        val ad = atan2(y, x)
        val dist = ad * earthRadius
        return round(dist).toInt()
    }

    fun bearing(old_lat: Double, old_lng: Double, new_lat: Double, new_lng: Double): Float {
        val lat1 = Math.toRadians(old_lat)
        val lng1 = Math.toRadians(old_lng)
        val lat2 = Math.toRadians(new_lat)
        val lng2 = Math.toRadians(new_lng)

        val b = atan2(sin(lng2 - lng1) * cos(lat2), cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(lng2 - lng1))
        // atan2 returns -180..180 degrees. Adding 360 and taking the remainder maps it to [0,
        // 360), so -90 becomes 270.
        return ((Math.toDegrees(b) + 360) % 360).toFloat()
    }

    fun bearing(old: GeoPoint?, point: GeoPoint?) : Float {
        if (old == null || point == null) return 0f
        return bearing(old.latitude, old.longitude, point.latitude, point.longitude)
    }

    fun bearing(old: android.location.Location?, location: android.location.Location?): Float {
        if (old == null || location == null) return 0f
        return bearing(old.latitude, old.longitude, location.latitude, location.longitude)
    }

    /**
     * This is a plain average of degrees, not a point on the great circle.
     */
    fun midpoint(loc1: GeoPoint, loc2: GeoPoint): GeoPoint {
        val latM = (loc1.latitude + loc2.latitude) / 2
        val lngM = (loc1.longitude + loc2.longitude) / 2
        return GeoPoint(latM, lngM)
    }

    open class TimedLatLng(lat: Double, lng: Double, var timestamp: Long, val waiting_enabled: Boolean = false) : GeoPoint(lat, lng) {
        var tag: Any? = null
        constructor(loc: GeoPoint, timestamp: Long, waiting_enabled: Boolean = false) : this(loc.latitude, loc.longitude, timestamp, waiting_enabled)

        /**
         * tag is not copied into the clone.
         */
        override fun clone(): TimedLatLng {
            return TimedLatLng(latitude, longitude, timestamp, waiting_enabled)
        }

        override fun toString(): String {
            return "$latitude,$longitude $timestamp w=${if (waiting_enabled) 1 else 0}"
        }
    }

    /**
     * Checks if a Geographical Point lies in a polygon or not.
     *
     * This method uses a brute force way to find the intersection of the assumed raycast with the side of the polygon.
     *
     * @param polygon a list of [GeoPoint] representing the vertices of the polygon.
     * @param point a [GeoPoint] with the latitude and longitude of the location to be tested.
     * @return the [Boolean] which represents if the point in inside the polygon or not.
     */
    fun isPointInPolygon(polygon: List<GeoPoint>, point: GeoPoint): Boolean {
        // a polygon needs at least 3 vertices
        if (polygon.size < 3) return false

        // Working on a copy closes the ring without touching the caller's list.
        val pp = ArrayList(polygon)
        if (pp.first() != pp.last())
            pp.add(pp.first())  // add first polygon point at the end of list
        val max = pp.size
        var j = max - 1
        var c = false
        for (i in 0 until max) {
            // Counts crossings of a ray running from the point toward increasing latitude; an odd
            // count means inside. The longitude test ensures the divisor below is nonzero.
            if ((pp[i].longitude > point.longitude) != (pp[j].longitude > point.longitude) &&
                (point.latitude < (pp[j].latitude - pp[i].latitude) * (point.longitude - pp[i].longitude) / (pp[j].longitude - pp[i].longitude) + pp[i].latitude)) {
                c = !c
            }
            j = i
        }
        return c
    }

    /**
     * Splits the step [step] (two track points, from and to) where it crosses the edges joining
     * consecutive [border] points (zone outlines). On a crossing, [out] gets the step's first
     * point, each crossing point in order from the first (tagged TAG_CROSS_ZONE_LAT_LNG, stamped
     * with the first point's time; the caller spreads the times), then the last point, and the
     * result is true. Without a crossing [out] is left as it was and the result is false.
     */
    fun collectZoneCrossings(step: List<Track.TrackPoint>, border: List<GeoPoint>, out: MutableList<Track.TrackPoint>): Boolean {
        if (step.size < 2 || border.size < 2) return false
        val a = step.first()
        val b = step.last()
        val found = ArrayList<Pair<Double, GeoPoint>>()
        for (i in 0 until border.size - 1) {
            val c = border[i]
            val d = border[i + 1]
            // Planar intersection in degrees: precise enough over one step between two fixes.
            val r1 = b.longitude - a.longitude
            val r2 = b.latitude - a.latitude
            val s1 = d.longitude - c.longitude
            val s2 = d.latitude - c.latitude
            val denom = r1 * s2 - r2 * s1
            if (denom == 0.0) continue
            val qx = c.longitude - a.longitude
            val qy = c.latitude - a.latitude
            val t = (qx * s2 - qy * s1) / denom
            val u = (qx * r2 - qy * r1) / denom
            if (t in 0.0..1.0 && u in 0.0..1.0) {
                found += Pair(t, GeoPoint(a.latitude + t * r2, a.longitude + t * r1))
            }
        }
        if (found.isEmpty()) return false
        out += a
        found.sortedBy { it.first }.forEach { (_, point) ->
            out += Track.TrackPoint(point, a.getTimestamp(), false, "TAG_CROSS_ZONE_LAT_LNG")
        }
        out += b
        return true
    }

    /* parsing */

    fun decodePolyline(encoded: String, precision: Double): ArrayList<GeoPoint> {
        // With precision 5, an integer total of 3850000 becomes 38.5 degrees.
        val p = 10.0.pow(-precision)
        val len = encoded.length
        val path: ArrayList<GeoPoint> = ArrayList()
        var index = 0
        var lat = 0.0
        var lng = 0.0
        while (index < len) {
            var result = 0
            var shift = 0
            while (true) {
                // After subtracting 63, each character carries 5 bits, low chunk first. A set 0x20
                // bit means more chunks follow.
                val b = encoded[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
                if (b < 0x20)
                    break
            }
            // Odd values are negative, so 6 decodes to 3 and 5 to -3. Each value is a delta added
            // to the running total.
            lat += if (result and 1 == 1) (result shr 1).inv().toDouble() else (result shr 1).toDouble()
            result = 0
            shift = 0
            while (true) {
                val b = encoded[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
                if (b < 0x20)
                    break
            }
            lng += if (result and 1 == 1) (result shr 1).inv().toDouble() else (result shr 1).toDouble()
            // manually add decimal between coordinates
            val direction = p
            path.add(GeoPoint(lat * direction, lng * direction))
        }
        return path
    }

    // splits a long into two signed 31-bit integers, returned as (high, low)
    fun unpackCoordinates(o: Long) : Pair<Int, Int> {
        var lat: Int = (o and 0x7FFFFFFF).toInt() // low 31 bits
        // This is sign-magnitude, not two's complement: bit 31 only flips the sign of the low 31
        // bits, so 0x80000005 gives -5.
        if (o and 0x80000000L != 0L) lat = -lat // bit 31 set: value is negative
        var lon: Int = ((o shr 32) and 0x7FFFFFFF).toInt() // bits 32-62
        if (o and Long.MIN_VALUE != 0L) lon = -lon // bit 63 set: value is negative
        // first holds bits 32-62 and second the low bits. parseTimedLocation reads first as
        // latitude.
        return Pair(lon, lat)
    }

    companion object : GeoUtils() {
        fun parseTimedLocation(geoUtils: GeoUtils, s: String): TimedLatLng? {
            // "timestamp|packedCoordinates", both encoded with decodeLong
            val q = s.split("|")
            // Fewer than two '|' fields give null. Fields after the second are ignored.
            if (q.size >= 2) {
                val timestamp = geoUtils.decodeLong(q[0])
                val coordinates = geoUtils.unpackCoordinates(geoUtils.decodeLong(q[1]))
                // Coordinates are millionths of a degree, so 55750000 becomes 55.75.
                val latitude = coordinates.first.toDouble() / 1000000.0
                val longitude = coordinates.second.toDouble() / 1000000.0
                // The decoded timestamp is in seconds; multiplying by 1000 gives milliseconds.
                return TimedLatLng(latitude, longitude, timestamp * 1000, false)
            }
            return null
        }
    }

    fun parseWayPoints(way: String): List<TimedLatLng> {
        val points: MutableList<TimedLatLng> = mutableListOf()
        var pl: TimedLatLng? = null
        var timedPoint = false
        var wp = ""
        var isHiddenPoint = false

        fun finishPoint() {
            // Empty segments, such as those from ",,", add nothing.
            if (wp.isEmpty())
                return
            if (timedPoint) {
                val tp = parseTimedLocation(this, wp) ?: return
                pl = tp
                // pl becomes the base for the following offset points. A copy is stored because
                // offsets mutate pl in place.
                points.add(TimedLatLng(pl!!, pl!!.timestamp, isHiddenPoint))
            } else {
                // offsets to the previous point; coordinates are 11-bit values with the sign in bit 10
                val packed = decodeLong(wp)
                // The low 10 bits hold seconds since the previous point, 0..1023.
                val timestampDifference = packed and 1023
                var lat = packed shr 21   // bits 21 and up
                var lon = (packed shr 10) and 2047 // bits 10-20

                // Bit 10 set means negative, so 0x405 is -5 millionths of a degree.
                if (isBitSet(lat, 10))
                    lat = -clearBit(lat, 10)
                if (isBitSet(lon, 10))
                    lon = -clearBit(lon, 10)

                val last = pl
                // Offset points that arrive before any timed point are dropped.
                if (last != null) {
                    last.timestamp += timestampDifference * 1000 // ms precision
                    last.latitude += lat / 1000000.0
                    last.longitude += lon / 1000000.0

                    // A copy is stored because last keeps changing as later offsets are applied.
                    points.add(TimedLatLng(last, last.timestamp, isHiddenPoint))
                }
            }
        }

        for (i in way.indices) {
            val ch = way[i]
            if (ch == ',') { // point separator
                finishPoint()
                wp = ""
                timedPoint = false
                isHiddenPoint = false
                continue
            }
            if (ch == '|') { // timed point separator
                // The '|' stays in wp so parseTimedLocation can split on it.
                wp += ch
                timedPoint = true
                continue
            }
            if (ch == '~') {
                // '~' is not kept in wp; it sets waiting_enabled on the stored copy.
                isHiddenPoint = true
                continue
            }
            wp += ch
        }
        // last point
        finishPoint()
        return points
    }

    fun boundingBox(center: GeoPoint, radius_km: Double): List<GeoPoint> {
        // Uses 6371 km, while distanceMeters uses 6372795 m. A radius of 111.19 km gives about 1
        // degree of latitude.
        val earthRadius = 6371.0
        val latRad = radius_km / earthRadius
        val latDeg = Math.toDegrees(latRad)
        // Longitude degrees shrink with cos(latitude), so the span widens away from the equator.
        // At 60° it is twice latDeg, and near the poles it grows without bound.
        val lngDeg = Math.toDegrees(latRad / cos(Math.toRadians(center.latitude)))

        val latMax = center.latitude + latDeg
        val lngMax = center.longitude + lngDeg

        val latMin = center.latitude - latDeg
        val lngMin = center.longitude - lngDeg

        // Corner order: max-lat/min-lng, min-lat/min-lng, min-lat/max-lng, max-lat/max-lng.
        return listOf(
            GeoPoint(latMax, lngMin),
            GeoPoint(latMin, lngMin),
            GeoPoint(latMin, lngMax),
            GeoPoint(latMax, lngMax))
    }

}
