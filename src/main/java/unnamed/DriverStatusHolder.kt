package unnamed

import org.json.JSONObject
import ru.seltetia.android.pult.helper.LocationHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The driver's work state as the server last reported it: the work status, the queue line shown
 * under it, the shift modes, the menu counters, the league and the list hashes.
 *
 * The server state block is applied with [update] (the response parser passes the "state" object of
 * the driver/config answers). Listeners are called on the main thread.
 *
 * State keys: "status" (DriverStatus code), "need_alert", "queue_position", "state_type",
 * "state_text", "inspection_required", "photo_inspection_required", "crane_mode", "wait_otlov",
 * "create_order_allowed", "route_map_available", "paid_waiting_active", "counters" {"ils_orders", "pre_orders",
 * "interviews", "auction_orders", "support_messages", "logist_messages", "executing_orders",
 * "unconfirmed_orders"},
 * "league" {"enabled", "participant", "group", "place"}, "hashes" {"ils", "pre_orders",
 * "open_orders", "auction"}.
 */
object DriverStatusHolder {

    /** The values of the last state block. */
    class State {
        @Volatile var status: DriverStatus = DriverStatus.STATE_UNDEFINED
        @Volatile var needAlert = false
        @Volatile var queuePosition = 0
        @Volatile var stateType = 0
        @Volatile var stateText: String? = null
        @Volatile var inspectionRequired = false
        @Volatile var photoInspectionRequired = false
        @Volatile var craneMode = false
        @Volatile var waitOtlov = false
        @Volatile var createOrderAllowed = true
        @Volatile var routeMapAvailable = true
        @Volatile var paidWaitingActive = false
    }

    val state = State()

    private val statusListeners = CopyOnWriteArrayList<DriverStatusListener>()
    private val stateListeners = CopyOnWriteArrayList<DriverStateListener>()

    fun getStatus(): DriverStatus = state.status

    internal fun post(action: () -> Unit) = EventBus.onMain(action)

    /** Sets the work status and tells the listeners when it changed. */
    fun setStatus(status: DriverStatus) {
        val old = state.status
        state.status = status
        if (old != status) {
            Logger.log("DriverStatus", "$old -> $status")
            post {
                statusListeners.forEach { it.onStatusChanged(status) }
                stateListeners.forEach { it.onShiftStatusChanged(status) }
            }
        }
    }

    fun addStatusListener(listener: DriverStatusListener) {
        if (!statusListeners.contains(listener)) statusListeners.add(listener)
    }

    fun removeStatusListener(listener: DriverStatusListener) {
        statusListeners.remove(listener)
    }

    fun addStateListener(listener: DriverStateListener) {
        watchLocation()
        if (!stateListeners.contains(listener)) stateListeners.add(listener)
    }

    @Volatile
    private var watchingLocation = false

    /**
     * Follows the driver's position (once, for the whole run): every new position asks the
     * screens that show distances to refresh them.
     */
    internal fun watchLocation() {
        if (watchingLocation) return
        watchingLocation = true
        LocationHelper.addListener(object : LocationHelper.Listener {
            override fun onLocationChanged() {
                requestRefresh()
                AppConfig3.connectivityListener.instance.notifyRefresh()
            }
        })
    }

    fun removeStateListener(listener: DriverStateListener) {
        stateListeners.remove(listener)
    }

    /** Asks the listeners that show distances to recompute them (the position changed). */
    fun requestRefresh() {
        post { stateListeners.forEach { it.onRefreshRequested() } }
    }

    /** Asks the server for the driver data again; the answer comes back through [update]. */
    fun refresh() {
        RequestExecutor.execute(ApiEndpoints.driverInfo())
    }

    /** Applies a state block sent by the server. */
    fun update(json: JSONObject) {
        json.optJSONObject("counters")?.let { Counters.update(it) }
        json.optJSONObject("league")?.let { DriverLeague.update(it) }
        json.optJSONObject("hashes")?.let { Hashes.update(it) }
        if (json.has("need_alert")) state.needAlert = json.optBoolean("need_alert")
        if (json.has("queue_position")) state.queuePosition = json.optInt("queue_position")
        if (json.has("state_type")) state.stateType = json.optInt("state_type")
        if (json.has("state_text")) state.stateText = json.optString("state_text").takeIf { it.isNotEmpty() }
        if (json.has("inspection_required")) state.inspectionRequired = json.optBoolean("inspection_required")
        if (json.has("photo_inspection_required")) state.photoInspectionRequired = json.optBoolean("photo_inspection_required")
        if (json.has("crane_mode")) state.craneMode = json.optBoolean("crane_mode")
        if (json.has("wait_otlov")) state.waitOtlov = json.optBoolean("wait_otlov")
        if (json.has("create_order_allowed")) state.createOrderAllowed = json.optBoolean("create_order_allowed")
        if (json.has("route_map_available")) state.routeMapAvailable = json.optBoolean("route_map_available")
        if (json.has("paid_waiting_active")) state.paidWaitingActive = json.optBoolean("paid_waiting_active")
        if (json.has("status")) setStatus(DriverStatus.findByCode(json.optInt("status")))
    }

    /** Forgets the state of the signed-out driver. */
    fun reset() {
        val fresh = State()
        state.needAlert = fresh.needAlert
        state.queuePosition = fresh.queuePosition
        state.stateType = fresh.stateType
        state.stateText = fresh.stateText
        state.inspectionRequired = fresh.inspectionRequired
        state.photoInspectionRequired = fresh.photoInspectionRequired
        state.craneMode = fresh.craneMode
        state.waitOtlov = fresh.waitOtlov
        state.createOrderAllowed = fresh.createOrderAllowed
        state.routeMapAvailable = fresh.routeMapAvailable
        state.paidWaitingActive = fresh.paidWaitingActive
        Counters.clear()
        DriverLeague.clear()
        Hashes.clear()
        setStatus(DriverStatus.STATE_UNDEFINED)
    }

    /** What the current status lets the driver do. */
    object Restrictions {
        fun isCreateOrderAllowed(): Boolean =
            state.createOrderAllowed && getStatus() != DriverStatus.SHIFT_CLOSED && getStatus() != DriverStatus.BLOCKED

        fun isRouteMapAvailable(): Boolean = state.routeMapAvailable
    }

    /** The numbers shown as badges in the menu. */
    object Counters {
        enum class Kind {
            ILS_ORDERS,
            PRE_ORDERS,
            NOT_PASSED_INTERVIEWS,
            AUCTION_ORDERS,
            NOT_READED_SUPPORT_MESS,
            NEW_LOGIST_CHAT_MESSAGES,
            EXECUTING_ORDERS,
            UNCONFIRMED_ORDERS
        }

        interface Listener {
            fun onCountersChanged(what: List<Kind>)
        }

        /** One counter; setting [count] tells the listeners when the value changes. */
        class Counter internal constructor(val kind: Kind) {
            @Volatile
            private var value = 0L

            var count: Long
                get() = value
                set(newValue) {
                    val v = if (newValue < 0) 0 else newValue
                    if (v != value) {
                        value = v
                        notifyChanged(listOf(kind))
                    }
                }
        }

        private val listeners = CopyOnWriteArrayList<Listener>()

        val ilsOrders = Counter(Kind.ILS_ORDERS)
        val preOrders = Counter(Kind.PRE_ORDERS)
        val interviews = Counter(Kind.NOT_PASSED_INTERVIEWS)
        val auctionOrders = Counter(Kind.AUCTION_ORDERS)
        val supportMessages = Counter(Kind.NOT_READED_SUPPORT_MESS)
        val logistMessages = Counter(Kind.NEW_LOGIST_CHAT_MESSAGES)
        val executingOrders = Counter(Kind.EXECUTING_ORDERS)
        val unconfirmedOrders = Counter(Kind.UNCONFIRMED_ORDERS)

        private val all = listOf(ilsOrders, preOrders, interviews, auctionOrders, supportMessages, logistMessages, executingOrders, unconfirmedOrders)

        fun addListener(listener: Listener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        internal fun notifyChanged(kinds: List<Kind>) {
            if (kinds.isEmpty()) return
            post { listeners.forEach { it.onCountersChanged(kinds) } }
        }

        fun supportMessagesCount(): Long = supportMessages.count
        fun logistMessagesCount(): Int = logistMessages.count.toInt()
        fun interviewsCount(): Int = interviews.count.toInt()
        fun auctionOrdersCount(): Int = auctionOrders.count.toInt()
        fun ilsOrdersCount(): Int = ilsOrders.count.toInt()
        fun preOrdersCount(): Int = preOrders.count.toInt()
        fun executingOrdersCount(): Int = executingOrders.count.toInt()

        internal fun update(json: JSONObject) {
            val keys = mapOf(
                "ils_orders" to ilsOrders, "pre_orders" to preOrders, "interviews" to interviews,
                "auction_orders" to auctionOrders, "support_messages" to supportMessages,
                "logist_messages" to logistMessages, "executing_orders" to executingOrders,
                "unconfirmed_orders" to unconfirmedOrders
            )
            keys.forEach { (key, counter) -> if (json.has(key)) counter.count = json.optLong(key) }
        }

        internal fun clear() {
            all.forEach { it.count = 0 }
        }
    }

    /** The driver's league: whether the league is on, the group and the place in it. */
    object DriverLeague {
        interface Listener {
            fun onDriverLeagueChanged()
        }

        private val listeners = CopyOnWriteArrayList<Listener>()

        @Volatile private var enabled = false
        @Volatile private var participant = false
        @Volatile private var group = -1
        @Volatile private var place = -1

        fun isLeagueEnabled(): Boolean = enabled
        fun isParticipant(): Boolean = participant
        fun getGroup(): Int = group
        fun group(): Int = group
        fun getPlace(): Int = place

        fun addListener(listener: Listener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        internal fun update(json: JSONObject) {
            enabled = json.optBoolean("enabled", enabled)
            participant = json.optBoolean("participant", participant)
            group = json.optInt("group", group)
            place = json.optInt("place", place)
            post { listeners.forEach { it.onDriverLeagueChanged() } }
        }

        internal fun clear() {
            enabled = false
            participant = false
            group = -1
            place = -1
            post { listeners.forEach { it.onDriverLeagueChanged() } }
        }
    }

    /** The hashes of the order lists; a changed hash means the list must be loaded again. */
    internal object Hashes {
        /** Server key of each list hash, by the event name. */
        val keys = mapOf("ILS_HASH" to "ils", "PRE_ORDERS_HASH" to "pre_orders",
                "OPEN_ORDERS_HASH" to "open_orders", "AUCTION_HASH" to "auction")

        private val values = HashMap<String, String>()
        private val listeners = CopyOnWriteArrayList<(String) -> Unit>()

        fun addListener(listener: (String) -> Unit) {
            listeners.add(listener)
        }

        fun update(json: JSONObject) {
            val changed = ArrayList<String>()
            synchronized(values) {
                keys.forEach { (event, key) ->
                    if (json.has(key)) {
                        val v = json.optString(key)
                        if (values[event] != v) {
                            values[event] = v
                            changed.add(event)
                        }
                    }
                }
            }
            changed.forEach { event -> post { listeners.forEach { it(event) } } }
        }

        /** Reports a changed list directly (e.g. from a push). */
        fun notifyChanged(event: String) {
            post { listeners.forEach { it(event) } }
        }

        fun clear() {
            synchronized(values) { values.clear() }
        }
    }
}
