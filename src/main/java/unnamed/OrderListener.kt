package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the driver's current order while it is executed and tells its listeners, once a
 * second, how long the order has been running and what it costs so far (the order price plus the
 * paid waiting), and when the order was removed or canceled.
 */
object OrderListener {

    interface Listener {
        /** Seconds since the order time and the current cost of the order. */
        fun onOrderCost(orderId: Long, seconds: Long, cost: Int)

        fun onOrderRemoved(orderId: Long)

        fun onOrderCancelled(orderId: Long)
    }

    /** Price of a minute of paid waiting, set from the order's tariff. */
    @Volatile
    var paidWaitingMinutePrice: Int = 0

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var trackedOrderId: Long = -1L
    private var ticking = false

    @JvmStatic
    val instance: OrderListener
        get() = this

    private val holderListener = object : OrderHolder.Listener {
        override fun onOrderChanged(order: Order) {
            handler.post { onCurrentOrder(order) }
        }
    }

    private val tick = object : Runnable {
        override fun run() {
            if (!ticking) return
            checkOrder()
            handler.postDelayed(this, 1000L)
        }
    }

    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
        if (!ticking) {
            ticking = true
            OrderHolder.Notifier.addListener(holderListener)
            handler.post(tick)
        }
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty() && ticking) {
            ticking = false
            OrderHolder.Notifier.removeListener(holderListener)
            handler.removeCallbacks(tick)
        }
    }

    /** The driver has an order that is not finished yet. */
    fun hasActiveOrder(): Boolean = OrderHolder.getCurrentOrder()?.isDone() == false

    fun isPaidWaiting(orderId: Long): Boolean = PaidWaitingTracker.isPaidWaiting(orderId)

    /** Seconds of paid waiting of the current order so far. */
    fun paidWaitingTime(): Long = PaidWaitingTracker.paidWaitingDuration()

    /** The order price plus the paid waiting started so far (whole minutes, rounded up). */
    fun currentCost(order: Order): Int {
        if (!PaidWaitingTracker.isPaidWaiting(order)) return order.price
        return order.price + PaidWaitingTracker.paidWaitingMinutes() * paidWaitingMinutePrice
    }

    private fun onCurrentOrder(order: Order) {
        if (trackedOrderId >= 0 && trackedOrderId != order.id) {
            val gone = trackedOrderId
            listeners.forEach { it.onOrderRemoved(gone) }
        }
        trackedOrderId = order.id
        checkOrder()
    }

    private fun checkOrder() {
        val order = OrderHolder.getCurrentOrder()
        if (order == null) {
            if (trackedOrderId >= 0) {
                val gone = trackedOrderId
                trackedOrderId = -1L
                listeners.forEach { it.onOrderRemoved(gone) }
            }
            return
        }
        if (order.progress == OrderProgress.CANCELED) {
            if (trackedOrderId == order.id) {
                trackedOrderId = -1L
                listeners.forEach { it.onOrderCancelled(order.id) }
            }
            return
        }
        trackedOrderId = order.id
        paidWaitingMinutePrice = TariffResolver.waitingTariff(order)?.minutePrice?.toInt() ?: 0
        val seconds = maxOf(0L, (System.currentTimeMillis() - order.time.timeInMillis) / 1000L)
        val cost = currentCost(order)
        listeners.forEach { it.onOrderCost(order.id, seconds, cost) }
    }
}
