/*
 * Assigns tariffs to an order's track as location updates arrive. A start tariff is resolved from
 * the order's first address, or from a driver location if there is none. Each later step between
 * two points is checked for zone crossings. Crossing points get interpolated timestamps, each
 * sub-segment is reported to the listener with a tariff, and the tariff at the final point becomes
 * the current one. restoreWay() replays a saved track through the same path. Tariff changes and
 * the base class's start, stop and change events are forwarded to the listener.
 */
package unnamed

import unnamed.TariffResolver.TariffResolverListener
import unnamed.Track.TrackPoint
import kotlin.math.abs

class OrderTariffTracker(
        order: Order,
        private val listener: TrackerListener
) :
        TrackerBase(order.getTrackerId()),
        TariffResolverListener {

    /**
     * Null means no start tariff has been resolved yet; restoreWay() resets it so the replay
     * resolves it again.
     */
    var startTariff: TariffParams? = null
    private var currentTariff: TariffParams? = null

    var order: RideRequest
        private set

    private val resolver = TariffResolver(this)

    interface TrackerListener {
        fun onStarted()
        fun onStopped()
        fun onChanged(hasChanges: Boolean)

        fun onTariffChanged(tariff: TariffParams?)
    }

    init {
        // Wraps the given order in a RideRequest; setOrder() later replaces it with a clone of the
        // argument.
        this.order = RideRequest(order)
        initialize()
    }

    private fun initialize() {
        log(logTag(), "init, card_id=${order.cardId}")

        if (!resolver.isCityBound(order.city)) {
            resolver.bindCity(order.city)
        }
    }

    /**
     * Returns false when there is no start point or no tariff is found, and true whenever a start
     * tariff already exists. An existing tariff is announced again, with the supply price, only
     * while tracking is not started.
     */
    fun startTariff(driverLoc: GeoPoint? = null): Boolean {
        if (startTariff == null) {
            val startPoint = order.firstAddress ?: driverLoc
            startPoint ?: run {
                log(logTag(), "init start tariff, no order start point")
                return false
            }

            val tariff = resolver.findStartTariff(order, startPoint)

            startTariff = tariff
            // Called even with null, so the listener also learns that no tariff was found.
            setCurrentTariff(tariff)

            tariff ?: run {
                log(logTag(), "init start tariff NULL")
                return false
            }

            log(logTag(), "init start tariff found")
            notifyTariffRestored(tariff, order.supplyPrice)
        } else {
            if (!isStarted())
                notifyTariffRestored(startTariff!!, order.supplyPrice)
        }

        return true
    }

    override fun getDuration() = order.id

    private fun processLocation(loc: TrackPoint, prevLoc: TrackPoint) {

        // The current location serves as the fallback start point when the order has no first
        // address.
        if (!startTariff(loc))
            return

        if (currentTariff == null)
            setCurrentTariff(startTariff)

        currentTariff ?: return

        val segments = resolver.findRouteSegments(order)

        // With no route segments, the whole step is billed at the current tariff.
        if (segments.isEmpty()) {
            currentTariff?.let { notifyTariff(loc, prevLoc, it) }
            return
        }

        val newRoute = ArrayList<TrackPoint>()
        val step = listOf(prevLoc, loc)
        val zonePoints = segments.map { it.getPoint() }

        // collectZoneCrossings() fills newRoute; false means the step crosses no zone, so it is
        // billed as one piece.
        if (!GeoUtils.collectZoneCrossings(step, zonePoints, newRoute)) {
            currentTariff?.let { notifyTariff(loc, prevLoc, it) }
            return
        }

        val tStart = newRoute.first()
        val tEnd = newRoute.last()
        // Each timestamp is cut to whole seconds before subtracting, for example 12345 ms and
        // 15999 ms give 12 and 15, so 3 s.
        val real_td = abs(tStart.getTimestamp() / 1000 - tEnd.getTimestamp() / 1000)
        val all_dist = GeoUtils.distanceKm(tStart, tEnd)

        log(logTag(), "*** cross zone ***")
        log(
            logTag(),
            "td=${NumberFormatter.formatFixed(timeDelta(), 2)} (max ${NumberFormatter.formatFixed(maxTimeDelta(prevLoc, loc), 3)}) real_sec=$real_td"
        )

        // Number of sub-segments; the last one is the only place where the tariff at the end point
        // is looked up.
        val size = newRoute.size - 1

        for (j in 0 until size) {
            val ptA = newRoute[j]
            val ptB = newRoute[j + 1]
            val isLast = (j + 1 == size)
            val newTariff = if (isLast) resolver.findStartTariff(order, ptB) else null

            // crossing points get a timestamp interpolated by distance along the step
            if (ptB.getTag() == "TAG_CROSS_ZONE_LAT_LNG") {
                // Share of the step's distance covered by this sub-segment, capped at 1. Example:
                // 0.5 km of 2 km with real_td 60 gives r 0.25, so ptB is 15000 ms after ptA.
                // Because ptA was itself adjusted in the previous iteration, the timestamps add up
                // along the route.
                var r = GeoUtils.distanceKm(ptA, ptB) / all_dist
                if (r > 1.0) r = 1.0
                ptB.setTimestamp(ptA.getTimestamp() + (real_td * r).toLong() * 1000)
            }

            // A sub-segment between two crossings lies inside one zone, so its tariff is taken at
            // the midpoint.
            if (ptA.getTag() == "TAG_CROSS_ZONE_LAT_LNG" && ptB.getTag() == "TAG_CROSS_ZONE_LAT_LNG") {
                val midPoint = GeoUtils.midpoint(ptA, ptB)
                resolver.findStartTariff(order, midPoint)?.let { notifyTariff(ptB, ptA, it) }
            } else if (ptB.getTag() == "TAG_CROSS_ZONE_LAT_LNG") {
                // A sub-segment that ends at a crossing from an ordinary point is billed at the
                // tariff in force before the crossing.
                notifyTariff(ptB, ptA, currentTariff!!)
            }

            // On the last sub-segment, the tariff found at its end point is reported and becomes
            // current for the following steps.
            if (isLast && newTariff != null) {
                log(logTag(), "new tariff $newTariff")
                notifyTariff(ptB, ptA, newTariff)
                setCurrentTariff(newTariff)
            }
        }

        log(logTag(), "*** end ***")
    }

    /**
     * Stops tracking, clears both tariffs and replays each consecutive pair of points. Pairs where
     * either point has waiting enabled are skipped. startTariff() still runs when the way is
     * empty.
     */
    @Synchronized
    override fun restoreWay(way: List<TrackPoint>) {
        if (way.isNotEmpty()) {
            log(logTag(), "restore way, ${way.size} points")

            stop()
            startTariff = null
            setCurrentTariff(null)

            for (i in 1 until way.size) {
                val prevLocation = way[i - 1]
                val nowLocation = way[i]

                if (prevLocation.isWaitingEnabled() || nowLocation.isWaitingEnabled()) continue

                processLocation(nowLocation, prevLocation)
            }

            finishRestore()
        }

        startTariff()
    }

    fun setCurrentTariff(value: TariffParams?) {
        currentTariff = value
        listener.onTariffChanged(currentTariff)
    }

    fun setOrder(order: RideRequest) {
        this.order = order.clone()
    }

    override fun notifyChanged(hasChanges: Boolean) {
        listener.onChanged(hasChanges)
    }

    override fun notifyStarted() {
        listener.onStarted()
    }

    override fun notifyStopped() {
        listener.onStopped()
    }

    override fun getTariff() = currentTariff

    override fun onLocationUpdate(loc: TrackPoint, prevLoc: TrackPoint) {
        // Updates are ignored while the tracking flag is off.
        if (!tracking().get()) return
        processLocation(loc, prevLoc)
    }

    override fun getTariffInfo() = startTariff?.getTariffInfo()

    override fun isCardBound() = resolver.isCityBound(order.city)

    override fun bindCard() {
        resolver.bindCity(order.city)
    }
}
