package unnamed

import org.json.JSONObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds the taximeter tariff that applies at a point of a ride. Each city has tariff zones: an
 * outline and the tariff inside it, for orders of one kind ([TariffParams.comeFrom], 0 = any).
 * A zone without an outline is the city's default, used where no other zone applies.
 *
 * The zones of a city are put in with [setCityZones] when they arrive with the city's tariffs
 * (the config's "cities", AppConfig); a tracker binds to its ride's city ([bindCity]) and hears
 * through [TariffResolverListener] when that city's zones change.
 */
class TariffResolver(private val listener: TariffResolverListener) {

    interface TariffResolverListener {
        /** The tariff zones of a bound city were (re)loaded. */
        fun onTariffZonesChanged(cityId: Int) {}
    }

    /** One tariff zone. */
    class Zone(val outline: List<GeoPoint>, val tariff: TariffParams) {
        fun contains(point: GeoPoint): Boolean = outline.size >= 3 && GeoUtils().isPointInPolygon(outline, point)

        companion object {
            /**
             * A zone as the config sends it: "outline" [[lat, lng], ..] (none: the city's default)
             * and its tariff: "ta_id", "id", "come_from", "min_price", "supply", "price_km",
             * "price_min", "free_minutes", "waiting_price", "include_km", "include_min".
             */
            fun fromJson(json: JSONObject): Zone {
                val ring = json.optJSONArray("outline")
                val outline = (0 until (ring?.length() ?: 0)).map { ring!!.getJSONArray(it).let { p -> GeoPoint(p.getDouble(0), p.getDouble(1)) } }
                return Zone(outline, TariffParams(json.optInt("ta_id"), json.optInt("id"), json.optInt("come_from"),
                    json.optInt("min_price"), json.optDouble("supply", 0.0), json.optDouble("price_km", 0.0),
                    json.optDouble("price_min", 0.0), FreeMinutesPolicy(json.optInt("free_minutes"), json.optDouble("waiting_price", 0.0)),
                    json.optDouble("include_km", 0.0), json.optDouble("include_min", 0.0)))
            }
        }
    }

    /** A point of a zone border a ride may cross. */
    class RouteSegment(private val point: GeoPoint) {
        fun getPoint(): GeoPoint = point
    }

    private val boundCities = HashSet<Int>()

    fun isCityBound(cityId: Int): Boolean = synchronized(boundCities) { boundCities.contains(cityId) }

    fun bindCity(cityId: Int) {
        synchronized(boundCities) { boundCities += cityId }
        synchronized(resolvers) { resolvers += this }
        if (zones.containsKey(cityId)) listener.onTariffZonesChanged(cityId)
    }

    /**
     * The tariff at [point] for [order]: the zone containing the point whose tariff fits the
     * order's kind, else the city's default zone; null when the city has no fitting zone.
     */
    fun findStartTariff(order: RideRequest, point: GeoPoint): TariffParams? {
        val cityZones = zones[order.city] ?: return null
        val fitting = cityZones.filter { it.tariff.comeFrom == 0 || it.tariff.comeFrom == order.comeFrom }
        return (fitting.firstOrNull { it.contains(point) } ?: fitting.firstOrNull { it.outline.isEmpty() })?.tariff
    }

    /** The border points of the zones that may apply to [order]; empty when its city has none. */
    fun findRouteSegments(order: RideRequest): List<RouteSegment> =
        zones[order.city].orEmpty()
            .filter { it.outline.isNotEmpty() && (it.tariff.comeFrom == 0 || it.tariff.comeFrom == order.comeFrom) }
            .flatMap { zone -> zone.outline.map { RouteSegment(it) } }

    companion object {
        private val zones = ConcurrentHashMap<Int, List<Zone>>()
        /** Resolvers bound to a city; held weakly, so a finished ride's resolver can go. */
        private val resolvers: MutableSet<TariffResolver> = Collections.newSetFromMap(WeakHashMap())

        /** Puts in the tariff zones of a city and tells the resolvers bound to it. */
        @JvmStatic
        fun setCityZones(cityId: Int, cityZones: List<Zone>) {
            zones[cityId] = cityZones
            val bound = synchronized(resolvers) { resolvers.filter { it.isCityBound(cityId) } }
            bound.forEach { it.listener.onTariffZonesChanged(cityId) }
        }

        fun cityZones(cityId: Int): List<Zone> = zones[cityId].orEmpty()

        /** What waiting costs on the order's tariff (at its first address): free minutes and the minute price; null without one. */
        @JvmStatic
        fun waitingTariff(order: Order): FreeMinutesPolicy? = RideRequest(order).let { ride ->
            ride.firstAddress?.let { TariffResolver(object : TariffResolverListener {}).findStartTariff(ride, it)?.waitingTariff }
        }
    }
}
