package unnamed

import java.util.concurrent.atomic.AtomicBoolean
import unnamed.Track.TrackPoint

/**
 * The taximeter of a ride: while tracking it takes the driver's positions one by one, lets the
 * subclass decide which tariff applies to each step between two positions, and adds up the
 * distance, the time and the price of the ride.
 *
 * [trackerId] keys the ride (see Order.getTrackerId). The price starts at the supply price
 * reported by [notifyTariffRestored]; each step billed with [notifyTariff] adds its km and
 * minutes at that tariff's prices.
 */
abstract class TrackerBase(val trackerId: String) {

    private val tracking = AtomicBoolean(false)
    private val track = Track()
    private var restoring = false

    @Volatile
    var distanceKm: Double = 0.0
        private set

    /** Whole seconds of the ride counted so far. */
    val durationSeconds: Long
        get() = exactSeconds.toLong()

    @Volatile
    var price: Double = 0.0
        private set

    /** Seconds of the last billed step. */
    private var lastStepSeconds = 0.0

    /** Seconds of the ride counted so far, with their fractions. */
    @Volatile
    private var exactSeconds = 0.0

    /** Id of the ride this tracker follows. */
    abstract fun getDuration(): Long

    /** Replays a stored track, e.g. after the app was restarted during the ride. */
    abstract fun restoreWay(way: List<TrackPoint>)

    abstract fun notifyChanged(hasChanges: Boolean)

    abstract fun notifyStarted()

    abstract fun notifyStopped()

    /** The tariff in force now. */
    abstract fun getTariff(): TariffParams?

    /** A new position while tracking; [prevLoc] is the one before it. */
    abstract fun onLocationUpdate(loc: TrackPoint, prevLoc: TrackPoint)

    abstract fun getTariffInfo(): String?

    /** Whether the tariffs of the ride's city are known. */
    abstract fun isCardBound(): Boolean

    /** Makes the tariffs of the ride's city known. */
    abstract fun bindCard()

    fun tracking(): AtomicBoolean = tracking

    fun isStarted(): Boolean = tracking.get()

    fun logTag(): String = "Tracker[$trackerId]"

    fun log(tag: String, message: String) = Logger.log(tag, message)

    /** Starts counting from the next position on. */
    fun start() {
        if (tracking.compareAndSet(false, true)) {
            if (!isCardBound()) bindCard()
            notifyStarted()
        }
    }

    fun stop() {
        if (tracking.compareAndSet(true, false)) {
            notifyStopped()
        }
    }

    /**
     * Takes a new position of the driver. A step that touches a waiting point is left out of the
     * km and minutes (as restoreWay leaves it out) and billed by its minutes at the waiting price.
     */
    fun addLocation(point: TrackPoint) {
        val previous = track.last()
        track.add(point)
        if (previous == null || restoring || !tracking.get()) return
        if (!previous.isWaitingEnabled() && !point.isWaitingEnabled()) onLocationUpdate(point, previous)
        else getTariff()?.let { tariff ->
            price += maxOf(0L, point.getTimestamp() - previous.getTimestamp()) / 60_000.0 * (tariff.waitingTariff?.minutePrice ?: 0.0)
            notifyChanged(true)
        }
    }

    /** The positions taken so far. */
    fun way(): List<TrackPoint> = track.points()

    /** The ride restarts from [tariff]: the price goes back to the supply price. */
    fun notifyTariffRestored(tariff: TariffParams, supplyPrice: Double) {
        price = if (supplyPrice > 0) supplyPrice else tariff.supply
        distanceKm = 0.0
        exactSeconds = 0.0
        notifyChanged(true)
    }

    /** Bills the step from [prevLoc] to [loc] at [tariff]'s prices. */
    fun notifyTariff(loc: TrackPoint, prevLoc: TrackPoint, tariff: TariffParams) {
        val km = distanceBetween(prevLoc, loc)
        val seconds = maxOf(0L, loc.getTimestamp() - prevLoc.getTimestamp()) / 1000.0
        lastStepSeconds = seconds
        distanceKm += km
        exactSeconds += seconds
        price += km * tariff.priceKm + seconds / 60.0 * tariff.priceMin
        notifyChanged(km > 0 || seconds > 0)
    }

    /** Seconds of the last billed step. */
    fun timeDelta(): Double = lastStepSeconds

    /** The longest a step between these two positions may take: their time difference, in seconds. */
    fun maxTimeDelta(prevLoc: TrackPoint, loc: TrackPoint): Double =
        maxOf(0L, loc.getTimestamp() - prevLoc.getTimestamp()) / 1000.0

    /** Called by [restoreWay] once the stored track was replayed. */
    fun finishRestore() {
        restoring = false
        notifyChanged(true)
    }

    /** Stores a track to replay with [restoreWay] without billing it twice. */
    fun beginRestore(way: List<TrackPoint>) {
        restoring = true
        track.clear()
        way.forEach { track.add(it) }
    }

    private fun distanceBetween(a: GeoPoint, b: GeoPoint): Double {
        val result = FloatArray(1)
        android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
        return result[0] / 1000.0
    }
}
