package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The driver's own orders (accepted and being executed) and the current one among them: the order
 * the driver works on now. The order service fills it with [setOrders] each time the driver's
 * orders arrive from the server; it is emptied on sign-out ([clear]).
 *
 * The current order is the one chosen with [setCurrentOrderId] while it is still among the
 * orders and not closed or canceled, otherwise the first order in progress (EXECUTING), otherwise
 * the first one not closed or canceled, otherwise the first order.
 *
 * Screens ask for it under several names (getCurrentOrder, current, currentOrder, getActiveOrder,
 * getExecutingOrder, instance.order); all give the current order. Listeners registered through
 * [Notifier] or [Updates] hear about every change of the current order.
 */
object OrderHolder {

    /**
     * Called (on the thread that changed the orders) when the current order is new or was
     * changed by the server. The holder calls [onOrderChanged], which hands over to
     * [onOrderUpdated] by default; a listener overrides the one it uses.
     */
    interface Listener {
        fun onOrderChanged(order: Order) = onOrderUpdated(order)

        fun onOrderUpdated(order: Order) {}

        /** After every new list of the driver's orders ([setOrders]). */
        fun onOrdersUpdated() {}

        /** When the order that was the current one is no longer among the driver's orders. */
        fun onOrderClosed() {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val lock = Any()
    private var orders: List<Order> = emptyList()
    private var selectedOrderId: Long = -1L
    private var current: Order? = null

    @JvmStatic
    val instance: OrderHolder
        get() = this

    /** The current order, null when the driver has none. */
    val order: Order?
        get() = synchronized(lock) { current }

    /** Listeners of the current order; the same list as [Updates]. */
    object Notifier {
        fun addListener(listener: Listener) {
            listeners.addIfAbsent(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }
    }

    /** Listeners of the current order; the same list as [Notifier]. */
    object Updates {
        fun addListener(listener: Listener) = Notifier.addListener(listener)

        fun removeListener(listener: Listener) = Notifier.removeListener(listener)
    }

    /**
     * Replaces the driver's orders with the list just received. Listeners are told when the
     * current order is a different one or a newer version of it.
     */
    fun setOrders(newOrders: List<Order>) {
        val changed: Order?
        val closed: Boolean
        synchronized(lock) {
            val previous = current
            closed = previous != null && newOrders.none { it.id == previous.id }
            orders = ArrayList(newOrders)
            current = pickCurrent()
            val now = current
            changed = if (now != null && (previous == null || previous.id != now.id || previous.state != now.state)) now else null
        }
        changed?.let { notifyChanged(it) }
        if (closed) listeners.forEach { it.onOrderClosed() }
        listeners.forEach { it.onOrdersUpdated() }
    }

    /** Puts a newer copy of one order in place of the old one (or adds it). */
    fun update(order: Order) {
        val list = synchronized(lock) { orders.filter { it.id != order.id } + order }
        setOrders(list)
    }

    /** Drops one order (closed or canceled) from the driver's orders. */
    fun remove(orderId: Long) = setOrders(orders().filter { it.id != orderId })

    /** Makes the order with this id the current one (when the driver switches between orders). */
    fun setCurrentOrderId(orderId: Long) {
        val changed: Order?
        synchronized(lock) {
            selectedOrderId = orderId
            val previous = current
            current = pickCurrent()
            changed = current?.takeIf { it.id != previous?.id }
        }
        changed?.let { notifyChanged(it) }
    }

    fun clear() {
        synchronized(lock) {
            orders = emptyList()
            selectedOrderId = -1L
            current = null
        }
    }

    fun orders(): List<Order> = synchronized(lock) { orders }

    fun findOrder(orderId: Long): Order? = synchronized(lock) { orders.firstOrNull { it.id == orderId } }

    fun hasOrder(): Boolean = order != null

    /** Id of the current order, -1 when there is none. */
    @JvmStatic
    fun getCurrentOrderId(): Long = order?.id ?: -1L

    @JvmStatic
    fun getCurrentOrder(): Order? = order

    @JvmStatic
    fun current(): Order? = order

    @JvmStatic
    fun currentOrder(): Order? = order

    @JvmStatic
    fun getActiveOrder(): Order? = order

    /** The current order while it is being executed (accepted or in progress), else null. */
    @JvmStatic
    fun getExecutingOrder(): Order? =
        order?.takeIf { it.progress == OrderProgress.EXECUTING || it.progress == OrderProgress.ACCEPTED }

    private fun pickCurrent(): Order? =
        orders.firstOrNull { it.id == selectedOrderId && !it.isDone }
            ?: orders.firstOrNull { it.progress == OrderProgress.EXECUTING }
            ?: orders.firstOrNull { !it.isDone }
            ?: orders.firstOrNull()

    private fun notifyChanged(order: Order) {
        listeners.forEach { it.onOrderChanged(order) }
    }
}
