package unnamed

import android.location.Location
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import ru.seltetia.android.pult.helper.LocationHelper

/**
 * The open pool: orders any driver nearby may take. It loads them from the server (pool orders
 * of the open-pool category), keeps the last answer and hands each answer to its listeners. While
 * the driver's position is unknown nothing is loaded (the pool is the orders near the driver) and
 * the listeners are told the pool is idle.
 *
 * Listener callbacks come on the main thread.
 */
object OpenOrders {

    /**
     * Results of the loads. Callers name them in two ways, so [onOrdersReceived] hands over to
     * [onOrdersLoaded] and [onLoadFailed] to [onOrdersCleared] by default; a listener overrides the
     * one it uses.
     */
    interface OpenOrdersListener {
        fun onOrdersReceived(orders: List<Order>) = onOrdersLoaded(orders)

        fun onOrdersLoaded(orders: List<Order>) {}

        /** The load failed: the second name of [onLoadFailed], which hands over to it by default. */
        fun onOrdersCleared() {}

        /** Nothing was loaded since the driver's position is unknown; by default like a failure. */
        fun onOrdersIdle() = onLoadFailed()

        /** The load failed; the orders kept before stay as they were. */
        fun onLoadFailed() = onOrdersCleared()

        /** The driver moved noticeably since the previous answer, so distances changed. */
        fun onLocationChanged() {}

        /** The kept orders are out of date; the pool should be loaded again. */
        fun onRefreshRequested() {}
    }

    /** The driver must move this far (metres) before listeners hear about a new location. */
    private const val MOVE_METERS = 300f

    private val listeners = CopyOnWriteArrayList<OpenOrdersListener>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val lock = Any()
    private var orders: List<Order> = emptyList()
    private var loading = false
    private var generation = 0
    private var lastPoint: GeoPoint? = null

    @JvmStatic
    val instance: OpenOrders
        get() = this

    fun addListener(listener: OpenOrdersListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: OpenOrdersListener) {
        listeners.remove(listener)
    }

    fun orders(): List<Order> = synchronized(lock) { orders }

    fun findOrder(orderId: Long): Order? = synchronized(lock) { orders.firstOrNull { it.id == orderId } }

    fun refresh() = load()

    /** Loads the open pool; a call while a load is on its way does nothing. */
    fun load() {
        if (LocationHelper.lastLocation() == null) {
            onMain { listeners.forEach { it.onOrdersIdle() } }
            return
        }
        val token: Int
        synchronized(lock) {
            if (loading) return
            loading = true
            token = generation
        }
        RequestExecutor.execute(ApiEndpoints.Pools.ordersByCategories(arrayOf(OrderCategory.OPENED_POOL)), { json: JSONObject ->
            onAnswer(token, json)
        }, { _: HttpCall, _: IOException? ->
            onFailure(token)
        })
    }

    /** Drops the kept orders (e.g. after one was taken) and asks the listeners to load again. */
    fun invalidate() {
        synchronized(lock) {
            orders = emptyList()
            loading = false
            generation++
        }
        onMain {
            listeners.forEach { it.onOrdersReceived(emptyList()) }
            listeners.forEach { it.onRefreshRequested() }
        }
    }

    private fun onAnswer(token: Int, json: JSONObject) {
        if (json.optInt("status") != 1) {
            onFailure(token)
            return
        }
        val loaded = ResponseParser.parseOrders(json, true).filter { it.category == OrderCategory.OPENED_POOL }
        synchronized(lock) {
            if (token != generation) return
            orders = loaded
            loading = false
        }
        listeners.forEach { it.onOrdersReceived(loaded) }
        checkMoved()
    }

    private fun onFailure(token: Int) {
        synchronized(lock) {
            if (token != generation) return
            loading = false
        }
        listeners.forEach { it.onLoadFailed() }
    }

    private fun checkMoved() {
        val point = LocationHelper.lastLocation()?.toGeoPoint() ?: return
        val previous = lastPoint
        lastPoint = point
        if (previous != null) {
            val result = FloatArray(1)
            Location.distanceBetween(previous.latitude, previous.longitude, point.latitude, point.longitude, result)
            if (result[0] > MOVE_METERS) {
                listeners.forEach { it.onLocationChanged() }
            }
        }
    }

    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }
}
