package unnamed

import android.location.Location
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import ru.seltetia.android.pult.helper.LocationHelper

/**
 * Pre-orders: orders for a later time that a driver can book. They are loaded from the server
 * (pool orders of the pre-order categories) for a time range and kept per range for a minute, so
 * moving back and forth between ranges does not ask the server again.
 *
 * Before loading it checks that the driver may book pre-orders: with a closed shift, a rating
 * below the lowest pre-order group, without coordinates or while a car inspection is required,
 * the listeners get the reason ([Listener.onUnavailable]) instead of orders.
 *
 * Listener callbacks come on the main thread.
 */
object ArchivedOrders {

    /** Why pre-orders are not shown. */
    enum class MessageReason {
        SHIFT_IS_CLOSED,
        AP_RATE_IS_LOW,
        NO_COORDINATES,
        AUTOINSPECTION_REQUIRED
    }

    interface Listener {
        /** The pre-orders of the range asked for (never empty). */
        fun onOrdersLoaded(list: List<Order>)

        /** Pre-orders are not available now, for this reason. */
        fun onUnavailable(why: MessageReason) {}

        /** The load ended without orders: none in the range, or the server could not be reached. */
        fun onLoadFinished() {}

        /** The pre-orders kept are out of date; the list should be loaded again. */
        fun onRefreshRequested() {}

        /**
         * The distances to the orders were updated (the driver moved), so a list sorted by
         * distance must be sorted again.
         */
        fun onSortClicked() {}
    }

    private const val CACHE_MS = 60_000L
    /** The driver must move this far (metres) before distance-sorted lists are re-sorted. */
    private const val MOVE_METERS = 300.0

    private class Range(val from: Long, val to: Long, val orders: List<Order>, val loadedAt: Long)

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val lock = Any()
    private val ranges = ArrayList<Range>()
    private var checklistAvailable = false
    private var lastPoint: GeoPoint? = null
    private var generation = 0

    @JvmStatic
    val instance: ArchivedOrders
        get() = this

    fun subscribe(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun unsubscribe(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Whether checklist pre-orders can be booked: the last answer from the server said so
     * ("checklist_available") or held checklist orders.
     */
    fun isChecklistAvailable(): Boolean = synchronized(lock) { checklistAvailable }

    /** An answer for exactly this range, younger than a minute, is kept. */
    fun isCached(from: Calendar, to: Calendar): Boolean = cached(from.timeInMillis, to.timeInMillis) != null

    /** Every pre-order kept, of any range. */
    fun orders(): List<Order> = synchronized(lock) { ranges.flatMap { it.orders }.distinctBy { it.id } }

    fun findOrder(orderId: Long): Order? = orders().firstOrNull { it.id == orderId }

    /** Forgets every range and asks the listeners to load again. */
    fun invalidate() {
        synchronized(lock) {
            ranges.clear()
            generation++
        }
        onMain { listeners.forEach { it.onRefreshRequested() } }
    }

    /** Why pre-orders cannot be shown now, or null when they can. */
    fun unavailableReason(): MessageReason? {
        val groups = DriverRatingStore.preOrderGroups()
        val minGroup = groups?.keys?.minOrNull() ?: 0
        return when {
            AppConfig.currentStatus() == DriverStatus.SHIFT_CLOSED -> MessageReason.SHIFT_IS_CLOSED
            LocationHelper.lastLocation() == null -> MessageReason.NO_COORDINATES
            AppConfig.AutoInspection.isRequired() -> MessageReason.AUTOINSPECTION_REQUIRED
            !AppSettings.ignoresRating() && DriverRatingStore.rating().value() < minGroup -> MessageReason.AP_RATE_IS_LOW
            else -> null
        }
    }

    /**
     * Loads the pre-orders whose time lies between [from] and [to]. Unless [reload] is true an
     * answer for the same range younger than a minute is handed out again.
     */
    fun loadArchived(from: Calendar, to: Calendar, reload: Boolean) {
        val reason = unavailableReason()
        if (reason != null) {
            onMain { listeners.forEach { it.onUnavailable(reason) } }
            return
        }
        val fromMs = from.timeInMillis
        val toMs = to.timeInMillis
        if (!reload) {
            val range = cached(fromMs, toMs)
            if (range != null) {
                onMain { deliver(range.orders) }
                return
            }
        }
        val token = synchronized(lock) { generation }
        val call = ApiEndpoints.Pools.ordersByCategories(arrayOf(OrderCategory.PRE_ORDERS, OrderCategory.PRE_ORDERS_CHECKLIST))
        RequestExecutor.execute(call, { json: JSONObject ->
            onAnswer(token, fromMs, toMs, json)
        }, { _: HttpCall, _: IOException? ->
            listeners.forEach { it.onLoadFinished() }
        })
    }

    private fun onAnswer(token: Int, fromMs: Long, toMs: Long, json: JSONObject) {
        if (json.optInt("status") != 1) {
            listeners.forEach { it.onLoadFinished() }
            return
        }
        val all = ResponseParser.parseOrders(json, true)
        val inRange = all.filter { it.time.timeInMillis in fromMs..toMs }
        synchronized(lock) {
            if (token != generation) return
            ranges.removeAll { it.from == fromMs && it.to == toMs }
            ranges += Range(fromMs, toMs, inRange, System.currentTimeMillis())
            checklistAvailable = json.optBoolean("checklist_available", false) ||
                all.any { it.category == OrderCategory.PRE_ORDERS_CHECKLIST }
        }
        deliver(inRange)
        checkMoved()
    }

    private fun deliver(orders: List<Order>) {
        if (orders.isEmpty()) {
            listeners.forEach { it.onLoadFinished() }
        } else {
            listeners.forEach { it.onOrdersLoaded(orders) }
        }
    }

    /** Tells the listeners to re-sort when the driver moved since the previous answer. */
    private fun checkMoved() {
        val point = LocationHelper.lastLocation()?.toGeoPoint() ?: return
        val previous = lastPoint
        lastPoint = point
        if (previous != null && metersBetween(previous, point) > MOVE_METERS) {
            listeners.forEach { it.onSortClicked() }
        }
    }

    private fun metersBetween(a: GeoPoint, b: GeoPoint): Double {
        val result = FloatArray(1)
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
        return result[0].toDouble()
    }

    private fun cached(fromMs: Long, toMs: Long): Range? = synchronized(lock) {
        val now = System.currentTimeMillis()
        ranges.removeAll { now - it.loadedAt >= CACHE_MS }
        ranges.firstOrNull { it.from == fromMs && it.to == toMs }
    }

    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }
}
