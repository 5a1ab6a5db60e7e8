/*
 * Keeps, per order id, the distance and travel time from the driver's current location to the
 * order's first address, plus the point lists of orders with two or more points. updateOrders adds
 * entries for orders due within the window, starting from the order's own distance, and then calls
 * refresh. refresh asks the distances API again for entries that have no driver location or whose
 * driver has moved, and it drops entries that updateOrders has not seen recently. Both maps are
 * guarded by locking on the map itself. The loading flag and lastLoadTime allow one request in
 * flight at a time and at most one request per reload interval.
 */
package ru.seltetia.android.pult.helper

import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiProvider
import unnamed.GeoCalculator
import unnamed.GeoPoint
import unnamed.ObservableList
import unnamed.Order
import unnamed.OrderCategory
import unnamed.RequestExecutor
import unnamed.TimeProvider
import unnamed.Logger
import unnamed.toGeoPoint

object DistanceCache : ObservableList<DistanceCache.Callback>() {

    /**
     * Orders whose deadline is less than four hours away are tracked. Overdue orders also qualify,
     * because their difference is negative.
     */
    private val ORDER_WINDOW_MS = TimeUnit.HOURS.toMillis(4L)
    /**
     * Entries whose addTime is older than this are removed on the next load.
     */
    private val LOAD_STALE_MS = TimeUnit.MINUTES.toMillis(2L)
    private val DIST_STALE_MS = TimeUnit.MINUTES.toMillis(10L)
    /**
     * Minimum gap between two loads.
     */
    private val RELOAD_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10L)

    /**
     * An entry is reloaded only when its last load is over a minute old and the driver has no
     * recorded location for it or has moved more than DIST_CHANGE_KM since then.
     */
    private val DR_REFRESH_MS = TimeUnit.MINUTES.toMillis(1L)
    private val DIST_CHANGE_KM = 0.5

    private val distToAin: MutableMap<Long, DistanceEntry> = Collections.synchronizedMap(HashMap())
    private val distFull: MutableMap<Long, LocationListEntry> = Collections.synchronizedMap(HashMap())
    private val loading: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at -1, so the interval check passes on the first call.
     */
    private var lastLoadTime: AtomicLong = AtomicLong(-1)

    private val pending: AtomicBoolean = AtomicBoolean(false)
    private var pendingSince: AtomicLong = AtomicLong(-1)

    fun updateOrders(orders: List<Order>) {
        if (orders.isEmpty()) return
        var lk: GeoPoint? = null
        val location = LocationHelper.getLocationObj()
        if (location != null) {
            lk = location.toGeoPoint()
        }
        synchronized(orders) {
            for (order in orders) {
                // Orders without a first address point are skipped.
                val lk2: GeoPoint = order.addresses.firstOrNull()?.point ?: continue

                if (order.deadline.timeInMillis - System.currentTimeMillis() < ORDER_WINDOW_MS) {
                    synchronized(distToAin) {
                        val dist = distToAin[order.id]
                        if (dist == null) {
                            // The order's own distance counts only if it is positive and the order
                            // is not ILS or was created less than 60 s ago. A valid entry stores
                            // the driver location and the current time, so it reloads only after
                            // the driver moves over 0.5 km. An invalid entry has no location and
                            // loadTime 0, so the next load requests it.
                            val valid = order.distance > 0 && (order.category != OrderCategory.ILS || TimeProvider.now() - order
                                .createdAt < 60000)
                            distToAin[order.id] = DistanceEntry(
                                lk2,
                                order.distance.toDouble(),
                                0,
                                if (valid) lk else null,
                                if (valid) System.currentTimeMillis() else 0,
                                System.currentTimeMillis()
                            )
                        } else {
                            // Refreshing addTime keeps an order that is still listed from being
                            // dropped as stale.
                            dist.addTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        }

        synchronized(orders) {
            for (order in orders) {
                if (order.deadline.timeInMillis - System.currentTimeMillis() < ORDER_WINDOW_MS) {
                    synchronized(distFull) {
                        val locations = order.addresses.mapNotNull { it.point }
                        if (locations.size >= 2) {
                            val entry = distFull[order.id]
                            // A stored list is replaced only when the hash of its point list
                            // changes.
                            val hash = locations.hashCode()
                            if (entry == null || entry.hash() != hash) {
                                distFull[order.id] = LocationListEntry(locations, hash, System.currentTimeMillis())
                            }
                        }
                    }
                }
            }
        }

        refresh()
    }

    fun distances(): Map<Long, DistanceInfo> {
        val res = HashMap<Long, DistanceInfo>()
        synchronized(distToAin) {
            for (key in distToAin.keys) {
                // Entries are copied into a new map under the lock, so callers can iterate without
                // holding it.
                res[key] = distToAin[key]!!.toInfo()
            }
        }
        return res
    }

    fun refresh() {
        loadUnknownDistances()
        cleanup()
    }

    fun loadUnknownDistances() {
        if (!loading.get() && Math.abs(System.currentTimeMillis() - lastLoadTime.get()) > RELOAD_INTERVAL_MS) {
            // The flag is set before any work, and every exit path below clears it, including the
            // early return and both callbacks.
            loading.set(true)
            lastLoadTime.set(System.currentTimeMillis())

            val apiData = ArrayList<Pair<Long, GeoPoint>>()
            var loc: GeoPoint? = null
            val location = LocationHelper.getLocationObj()
            if (location != null) {
                loc = location.toGeoPoint()
            }
            val staleIds = HashSet<Long>()

            synchronized(distToAin) {
                if (distToAin.isEmpty()) {
                    loading.set(false)
                    return
                }

                // drop entries not seen for a while, reload the others once the driver has moved
                distToAin.forEach {
                    // Stale entries are only collected here and are removed after the loop, not
                    // while iterating.
                    if (Math.abs(System.currentTimeMillis() - it.value.addTime) > LOAD_STALE_MS) {
                        staleIds.add(it.key)
                    } else if (loc != null &&
                        Math.abs(System.currentTimeMillis() - it.value.loadTime) > DR_REFRESH_MS
                        && (it.value.drLoc == null || GeoCalculator.distanceKm(loc, it.value.drLoc!!) > DIST_CHANGE_KM)) {
                        // Positions in apiData match the order of the points sent in the request,
                        // which the response indexes refer to.
                        apiData.add(Pair(it.key, it.value.origin))
                    }
                }

                if (staleIds.isNotEmpty()) {
                    staleIds.forEach {
                        distToAin.remove(it)
                    }
                }
            }

            if (apiData.isNotEmpty()) {
                Logger.log("DST_ORD", "2ain load ${apiData.size}")
                if (loc != null) {
                    RequestExecutor.execute(
                        ApiProvider.distancesRequest(
                            loc,
                            apiData.map { it.second }
                        ),
                        { response: JSONObject ->
                            loading.set(false)

                            // Without status 1, no entry is changed, but listeners are still
                            // notified below.
                            if (response.optInt("status") == 1) {
                                val array =
                                    (response.get("obj") as? JSONObject)?.get("distances") as? JSONArray

                                array?.let {
                                    synchronized (distToAin) {
                                        for (i in 0 until it.length()) {
                                            val item = it.getJSONObject(i)
                                            val index = item.optInt("loc_id")
                                            val distance = item.optInt("distance")
                                            val time = item.optInt("time")

                                            // loc_id is a 1-based position in apiData: loc_id 1
                                            // maps to apiData[0]. Indexes out of range are
                                            // ignored, and so are ids removed since the request.
                                            apiData.getOrNull(index - 1)?.first?.let { id ->
                                                distToAin[id]?.apply {
                                                    this.drLoc = loc
                                                    // The distance is converted from metres to km, so
                                                    // 2350 becomes 2.35.
                                                    this.dist = distance / 1000.0
                                                    this.timeSecs = time
                                                    this.loadTime = System.currentTimeMillis()
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            listeners().forEach {
                                it.onDistancesChanged()
                            }
                        },
                        { _, _ ->
                            loading.set(false)
                        }
                    )
                } else {
                    // Without a driver location nothing is sent, and the flag is cleared so the
                    // next call can try again.
                    loading.set(false)
                }
            } else {
                loading.set(false)
            }
        }
    }

    fun cleanup() {
    }

    fun distanceInfo(oid: Long): DistanceInfo? {
        synchronized(distToAin) {
            // Returns null for orders that are not tracked or were dropped as stale.
            return distToAin[oid]?.toInfo()
        }
    }

    /**
     * origin is the order's first address point. drLoc is the driver location of the last load.
     * loadTime is when the distance was last set, and addTime is when updateOrders last saw the
     * order.
     */
    internal class DistanceEntry(
        val origin: GeoPoint,
        var dist: Double,
        var timeSecs: Int,
        var drLoc: GeoPoint?,
        var loadTime: Long,
        var addTime: Long
    ) {
        fun toInfo() = DistanceInfo(dist, timeSecs)
    }

    /**
     * Immutable copy handed to callers. distKm is in kilometres and timeSecs is in seconds.
     */
    class DistanceInfo(val distKm: Double, val timeSecs: Int)

    /**
     * Point list of an order, with its hash stored so that updateOrders can detect changes.
     */
    internal class LocationListEntry(
        val locations: List<GeoPoint>,
        private val locationsHash: Int,
        val addTime: Long
    ) {
        fun hash() = locationsHash
    }

    interface Callback {
        fun onDistancesChanged()
    }
}
