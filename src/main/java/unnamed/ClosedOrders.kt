package unnamed

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import ru.seltetia.android.pult.helper.LocationHelper

/**
 * The ILS ("hot") orders offered to the driver, shown as a map layer and as a list. It loads them
 * from the server (pool orders of the ILS category), keeps the last answer and tells its listeners
 * how each load ended. Before loading it checks that the driver may see ILS orders at all: with
 * a closed shift and a rating below the ILS minimum, without coordinates, or while a car
 * inspection is required, the listeners get the reason instead of orders.
 *
 * A failed request is reported as a reset (the listeners stop waiting) and a retry is suggested to
 * them ([OrdersLayerListener.onRetryScheduled]) five seconds later.
 *
 * Listener callbacks come on the main thread.
 */
object ClosedOrders {

    /** Who asked for the orders: the map layer or the list screen. */
    enum class OrdersLayerType {
        ILSOrdersLayer,
        ILSOrdersPool
    }

    /** Why ILS orders are not shown. */
    enum class OrdersLayerError {
        SHIFT_IS_CLOSED_AND_RATE_IS_LOW,
        NO_COORDINATES,
        AUTOINSPECTION_REQUIRED
    }

    /**
     * Results of the loads. Callers name the outcomes in two ways (the layer's onOrdersError /
     * onOrdersReset, the list's onLoadError / onLoadStopped), so the first of each pair hands over
     * to the second by default; a listener overrides the one it uses.
     */
    interface OrdersLayerListener {
        fun onOrdersLoaded(from: OrdersLayerType, orders: List<Order>)

        fun onOrdersError(why: OrdersLayerError) = onLoadError(why)

        fun onLoadError(why: OrdersLayerError) {}

        /** The load ended without orders (failed or was dropped by [resetCache]). */
        fun onOrdersReset(from: OrdersLayerType) = onLoadStopped(from)

        fun onLoadStopped(from: OrdersLayerType) {}

        /** ILS orders became unavailable, so the layer hides them. */
        fun onLayerHidden() {}

        /** The orders shown are out of date and should be asked for again. */
        fun onRefresh() {}

        /** The orders may have changed (e.g. the driver moved): the list should be refreshed. */
        fun onRefreshRequested() {}

        /** A load failed and may now be tried again. */
        fun onRetryScheduled() {}
    }

    /** How long a loaded answer is handed out again without a new request. */
    private const val CACHE_MS = 10_000L
    private const val RETRY_DELAY_MS = 5_000L

    private val listeners = CopyOnWriteArrayList<OrdersLayerListener>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val lock = Any()

    private var orders: List<Order> = emptyList()
    private var loadedAt = 0L
    private var loading = false
    private var generation = 0
    private val waiting = LinkedHashSet<OrdersLayerType>()

    @JvmStatic
    val instance: ClosedOrders
        get() = this

    /** True while ILS orders are unavailable (the last check or load failed). */
    @Volatile
    var isOrderLayerHidden: Boolean = false
        private set

    fun addListener(listener: OrdersLayerListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: OrdersLayerListener) {
        listeners.remove(listener)
    }

    fun subscribe(listener: OrdersLayerListener) = addListener(listener)

    fun unsubscribe(listener: OrdersLayerListener) = removeListener(listener)

    /** The driver's shift is closed. */
    fun isShiftClosed(): Boolean = AppConfig.currentStatus() == DriverStatus.SHIFT_CLOSED

    /** A request is on its way. */
    fun isBusy(): Boolean = synchronized(lock) { loading }

    fun orders(): List<Order> = synchronized(lock) { orders }

    fun findOrder(orderId: Long): Order? = synchronized(lock) { orders.firstOrNull { it.id == orderId } }

    /** Loads the orders for [from]; an answer younger than 10 s is handed out again instead. */
    fun requestOrders(from: OrdersLayerType) = load(from, false)

    /** Loads the orders for [from] from the server. */
    fun refreshLayer(from: OrdersLayerType) = load(from, true)

    /**
     * Forgets the loaded orders; a load on its way is dropped and its waiters are told it
     * stopped. Listeners are asked to load again.
     */
    fun resetCache() {
        val stopped: List<OrdersLayerType>
        synchronized(lock) {
            orders = emptyList()
            loadedAt = 0L
            generation++
            loading = false
            stopped = waiting.toList()
            waiting.clear()
        }
        onMain {
            stopped.forEach { type -> listeners.forEach { it.onOrdersReset(type) } }
            listeners.forEach { it.onRefresh() }
        }
    }

    /** Why ILS orders cannot be shown now, or null when they can. */
    fun unavailableReason(): OrdersLayerError? = when {
        LocationHelper.lastLocation() == null -> OrdersLayerError.NO_COORDINATES
        AppConfig.AutoInspection.isRequired() -> OrdersLayerError.AUTOINSPECTION_REQUIRED
        isShiftClosed() && DriverRatingStore.rating().value() < DriverRatingStore.ilsMinRating().value() ->
            OrdersLayerError.SHIFT_IS_CLOSED_AND_RATE_IS_LOW
        else -> null
    }

    private fun load(from: OrdersLayerType, force: Boolean) {
        val reason = unavailableReason()
        if (reason != null) {
            setHidden(true)
            onMain { listeners.forEach { it.onOrdersError(reason) } }
            return
        }
        val cached: List<Order>?
        val token: Int
        synchronized(lock) {
            cached = if (!force && loadedAt > 0 && System.currentTimeMillis() - loadedAt < CACHE_MS) orders else null
            if (cached == null) {
                waiting += from
                if (loading) return
                loading = true
            }
            token = generation
        }
        if (cached != null) {
            onMain { listeners.forEach { it.onOrdersLoaded(from, cached) } }
            return
        }
        RequestExecutor.execute(ApiEndpoints.Pools.ordersByCategories(arrayOf(OrderCategory.ILS)), { json: JSONObject ->
            onAnswer(token, json)
        }, { _: HttpCall, _: IOException? ->
            onFailure(token)
        })
    }

    private fun onAnswer(token: Int, json: JSONObject) {
        if (json.optInt("status") != 1) {
            onFailure(token)
            return
        }
        val loaded = ResponseParser.parseOrders(json, true).filter { it.category == OrderCategory.ILS }
        val types: List<OrdersLayerType>
        synchronized(lock) {
            if (token != generation) return
            orders = loaded
            loadedAt = System.currentTimeMillis()
            loading = false
            types = waiting.toList()
            waiting.clear()
        }
        setHidden(false)
        types.forEach { type -> listeners.forEach { it.onOrdersLoaded(type, loaded) } }
    }

    private fun onFailure(token: Int) {
        val types: List<OrdersLayerType>
        synchronized(lock) {
            if (token != generation) return
            loading = false
            types = waiting.toList()
            waiting.clear()
        }
        setHidden(true)
        types.forEach { type -> listeners.forEach { it.onOrdersReset(type) } }
        handler.postDelayed({ listeners.forEach { it.onRetryScheduled() } }, RETRY_DELAY_MS)
    }

    private fun onMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }

    private fun setHidden(hidden: Boolean) {
        val becameHidden = hidden && !isOrderLayerHidden
        isOrderLayerHidden = hidden
        if (becameHidden) {
            onMain { listeners.forEach { it.onLayerHidden() } }
        }
    }
}
