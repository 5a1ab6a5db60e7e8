/*
 * Geometry helpers that treat latitude and longitude as flat x and y, with no earth curvature
 * except in buildArea. collectZoneCrossings copies a route and, for each route segment, uses
 * segmentsIntersect to find which zone edges it crosses and lineIntersection to compute the
 * crossing point. It then inserts the tagged points into the copy in travel order.
 * anyPointInPolygon relies on the isPointInPolygon inherited from GeoUtils.
 */
package unnamed

import kotlin.math.abs

object RouteGeometry : GeoUtils() {
    /**
     * Точка пересечения прямых AB и CD; если прямые параллельны, возвращается копия [a]
     */
    fun lineIntersection(a: GeoPoint, b: GeoPoint, c: GeoPoint, d: GeoPoint): GeoPoint {
        // Сдвиг точки D, чтобы не делить на ноль при равных широтах C и D
        if (d.latitude - c.latitude == 0.0) {
            d.latitude = d.latitude + 0.00000001
        }

        // The second term is the denominator used below; when it is zero the lines are parallel,
        // so no x can be computed.
        return if (d.latitude - c.latitude == 0.0
                || (a.longitude - b.longitude) * (d.latitude - c.latitude) -
                (c.longitude - d.longitude) * (b.latitude - a.latitude) == 0.0) {
            GeoPoint(a.latitude, a.longitude)
        } else {
            // x is the latitude of the crossing and y its longitude, taken from line CD. Example:
            // a=(0,0), b=(2,2), c=(0,2), d=(2,0) gives denominator -8, x = 1, y = 1.
            val x = -(((a.latitude * b.longitude - b.latitude * a.longitude) * (d.latitude - c.latitude)
                    - (c.latitude * d.longitude - d.latitude * c.longitude) * (b.latitude - a.latitude))
                    / ((a.longitude - b.longitude) * (d.latitude - c.latitude)
                    - (c.longitude - d.longitude) * (b.latitude - a.latitude)))
            val y = ((c.longitude - d.longitude) * (-x) - (c.latitude * d.longitude - d.latitude * c.longitude)) / (d.latitude - c.latitude)
            GeoPoint(x, y)
        }
    }

    /**
     * Проверка нахождения любой точки из [points] в полигоне [polygon]
     */
    fun anyPointInPolygon(polygon: List<GeoPoint>, points: List<GeoPoint>): Boolean =
            points.any { isPointInPolygon(polygon, it) }

    /**
     * Поиск позиции привязки к маршруту рабочих зон. Первым идёт старт маршрута, индекс по маршруту указывает на следующую точку после конца сегмента, начальная точка пересечения в tag=TAG_CROSS_ZONE_LAT_LNG
     */
    fun collectZoneCrossings(route: List<TimedLatLng>, zones: List<List<GeoPoint>>, out: ArrayList<TimedLatLng>): Boolean {
        // A route of fewer than two points has no segment, so out is left untouched and false is
        // returned.
        var ret = false
        if (route.count() > 1) {
            out.clear()
            out.addAll(route)
            // Keyed by the route index i of the segment's end point route[i]; a segment can
            // collect several crossings from several zones.
            val lineEvents = hashMapOf<Int, ArrayList<TimedLatLng>>()
            for (i in 1..(route.count() - 1)) {
                for (zone in zones) {
                    // Zones with two or fewer points are skipped. For the rest, j runs 1..size
                    // with c wrapping to 0, so edges (0,1), (1,2) … (n-1,0) close the polygon.
                    if (zone.count() > 2) {
                        for (j in 1..zone.size) {
                            val c: Int = if (j == zone.size) 0 else j
                            val d: Int = j - 1
                            if (segmentsIntersect(route[i], route[i - 1], zone[c], zone[d])) {
                                val coordinate = lineIntersection(route[i], route[i - 1], zone[c], zone[d])
                                // Crossing points have no time of their own and get -1.
                                val crossPoint = TimedLatLng(coordinate, -1)
                                crossPoint.tag = "TAG_CROSS_ZONE_LAT_LNG"
                                if (!lineEvents.containsKey(i)) {
                                    lineEvents[i] = arrayListOf()
                                }
                                lineEvents[i]?.add(crossPoint)
                                ret = true
                            }
                        }
                    }
                }
            }
            // Indices are handled from largest to smallest so that inserting at a later index does
            // not shift the smaller indices still to come. Example: crossings on segments 1 and 3
            // insert at 3 first, then at 1.
            for (p in lineEvents.toSortedMap(reverseOrder())) {
                val p1 = route[p.key]
                val p2 = route[p.key - 1]
                // Если разница по широтам > разница по долготам, то сортируем по широтам в нужном для этого кейса (в нужном для маршрута) порядке
                if (abs(p1.latitude - p2.latitude) > abs(p1.longitude - p2.longitude)) {
                    if (p1.latitude > p2.latitude) {
                        p.value.sortWith(Comparator { a, b -> if (a.latitude < b.latitude) -1 else 1 })
                    } else {
                        p.value.sortWith(Comparator { a, b -> if (a.latitude > b.latitude) -1 else 1 })
                    }
                } else {
                    if (p1.longitude > p2.longitude) {
                        p.value.sortWith(Comparator { a, b -> if (a.longitude < b.longitude) -1 else 1 })
                    } else {
                        p.value.sortWith(Comparator { a, b -> if (a.longitude > b.longitude) -1 else 1 })
                    }
                }
                // Inserting at index i places the points between route[i-1] and route[i].
                out.addAll(p.key, p.value)
            }
        }
        return ret
    }

    fun isNear(loc1: GeoPoint?, loc2: GeoPoint?, accuracy: Double = 0.00008): Boolean {
        // A box test, not a distance: each axis must differ by strictly less than accuracy
        // degrees, and a null on either side gives false.
        return loc1 != null && loc2 != null && Math.abs(loc1.latitude - loc2.latitude) < accuracy
                && Math.abs(loc1.longitude - loc2.longitude) < accuracy
    }

    /**
     * Проверка пересечения отрезков AB и CD
     */
    fun segmentsIntersect(a: GeoPoint, b: GeoPoint, c: GeoPoint, d: GeoPoint): Boolean {
        // delta is zero for parallel or collinear segments, which count as not crossing.
        val delta = (b.latitude - a.latitude) * (d.longitude - c.longitude) - (b.longitude - a.longitude) * (d.latitude - c.latitude)
        if (delta == 0.0) {
            return false
        }
        val lambda = ((a.longitude - c.longitude) * (d.latitude - c.latitude) - (a.latitude - c.latitude) * (d.longitude - c.longitude)) / delta
        val gamma = ((a.longitude - c.longitude) * (b.latitude - a.latitude) - (a.latitude - c.latitude) * (b.longitude - a.longitude)) / delta
        // lambda and gamma are positions along AB and CD; both must be in [0,1], so touching at an
        // end point counts. Example: a=(0,0), b=(2,2), c=(0,2), d=(2,0) gives delta -8 and both
        // equal to 0.5.
        return lambda >= 0 && lambda <= 1 && gamma >= 0 && gamma <= 1
    }

    fun kmToMeters(km: Double): Int {
        // Truncates toward zero: 1.2345 km gives 1234 m.
        return (km * 1000).toInt()
    }

    fun metersToKm(meters: Int): Double {
        return meters.toDouble() / 1000.0
    }

    /**
     * Замкнутый контур круга радиусом [radiusKm] км вокруг [center]: 24 точки по окружности
     * (первая на север, по часовой стрелке); пригоден для GeoJSON-полигона.
     */
    fun buildArea(center: GeoPoint, radiusKm: Double): List<GeoPoint> {
        val earthRadiusKm = 6371.0
        val latRad = Math.toRadians(center.latitude)
        val dLat = Math.toDegrees(radiusKm / earthRadiusKm)
        // Longitude degrees shrink with latitude, so dLon is widened by 1/cos(lat). Example: 1 km
        // gives dLat ≈ 0.00899°, and at latitude 60° dLon ≈ 0.01799°.
        val dLon = Math.toDegrees(radiusKm / (earthRadiusKm * Math.cos(latRad)))
        return (0 until 24).map { i ->
            val angle = 2 * Math.PI * i / 24
            // Angle 0 adds dLat for north, and angle π/2 (i = 6) adds dLon for east, so the points
            // go clockwise.
            GeoPoint(center.latitude + dLat * Math.cos(angle), center.longitude + dLon * Math.sin(angle))
        }
    }
}
