package unnamed

import android.location.Location
import ru.seltetia.android.pult.helper.LocationHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

/**
 * The taximeter of the order in transit: while the current order is charged by the taximeter
 * (TaximeterMode) and the client is carried (the statuses the taximeter screen opens in), its
 * OrderTariffTracker counts the price, the time and the distance from the driver's positions.
 * The foreground service (BaseService) calls [follow] when the work status or the order changes
 * and [addLocation] with each position. This object is the tracker's listener and hands its
 * events on to those that show them (TaximeterActivity, BaseService). Main thread only.
 */
object Taximeter : OrderTariffTracker.TrackerListener {

    private val IN_TRANSIT = setOf(DriverStatus.CLIENT_IN_CAR, DriverStatus.BY_ROUTE, DriverStatus.AT_UNLOADING)

    private val listeners = CopyOnWriteArrayList<OrderTariffTracker.TrackerListener>()

    /** The tracker of the order in transit, null while no order is. */
    var tracker: OrderTariffTracker? = null
        private set

    fun register(listener: OrderTariffTracker.TrackerListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: OrderTariffTracker.TrackerListener) {
        listeners.remove(listener)
    }

    /** Starts the tracker of the current order once it is in transit; stops it when it no longer is. */
    fun follow() {
        val order = OrderHolder.getCurrentOrder()?.takeIf { TaximeterMode.isEnabled() && DriverStatusHolder.getStatus() in IN_TRANSIT }
        if (order?.trackerId == tracker?.trackerId) return
        val old = tracker
        tracker = order?.let { OrderTariffTracker(it, this) }
        old?.stop()
        tracker?.start()
        tracker?.startTariff(LocationHelper.lastLocation()?.toGeoPoint())
    }

    /** A position of the ride, marked while its paid waiting runs. */
    fun addLocation(location: Location) {
        tracker?.let { it.addLocation(Track.TrackPoint(location.latitude, location.longitude, location.time, PaidWaitingTracker.isPaidWaiting(it.getDuration()))) }
    }

    /** The ride so far (the price is -1 while no tariff is found), or Idle. */
    fun state(): TaximeterState = tracker?.let {
        TaximeterState.InTransit(if (it.getTariff() == null) -1 else it.price.roundToInt(), it.durationSeconds, it.distanceKm)
    } ?: TaximeterState.Idle

    /** What the order is charged: the price its taximeter counted while it is in transit, else null. */
    fun countedPrice(order: Order): Int? = tracker?.takeIf { TaximeterMode.isEnabled() && it.trackerId == order.trackerId }
        ?.let { (state() as? TaximeterState.InTransit)?.price }?.takeIf { it >= 0 }

    override fun onStarted() = listeners.forEach { it.onStarted() }

    override fun onStopped() = listeners.forEach { it.onStopped() }

    override fun onChanged(hasChanges: Boolean) = listeners.forEach { it.onChanged(hasChanges) }

    override fun onTariffChanged(tariff: TariffParams?) = listeners.forEach { it.onTariffChanged(tariff) }
}
