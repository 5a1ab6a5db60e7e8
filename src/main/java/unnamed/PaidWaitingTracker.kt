package unnamed

import java.io.IOException
import org.json.JSONObject

/**
 * Paid waiting of the current order: after the free waiting time is over the client pays for
 * every further minute the driver waits. The order screen starts and stops it; the state is kept
 * in preferences, so it survives a restart of the app. Only one order can be in paid waiting.
 */
object PaidWaitingTracker {
    private const val KEY_ORDER_ID = "PAID_WAITING_ORDER_ID"
    private const val KEY_STARTED_AT = "PAID_WAITING_STARTED_AT"

    @JvmStatic
    val instance: PaidWaitingTracker
        get() = this

    /** Starts paid waiting of the order now (or at [startedAtMillis]), replacing any earlier one. */
    @JvmOverloads
    fun startPaidWaiting(orderId: Long, startedAtMillis: Long = System.currentTimeMillis()) {
        Preferences.putLong(KEY_ORDER_ID, orderId)
        Preferences.putLong(KEY_STARTED_AT, startedAtMillis)
    }

    /** Ends paid waiting, e.g. when the client gets in or the waiting time was billed. */
    fun resetPaidWaiting() {
        Preferences.remove(KEY_ORDER_ID)
        Preferences.remove(KEY_STARTED_AT)
    }

    /** Id of the order in paid waiting, -1 when none is. */
    fun paidWaitingOrderId(): Long = Preferences.getLong(KEY_ORDER_ID, -1L)

    fun isPaidWaiting(orderId: Long): Boolean = orderId >= 0 && orderId == paidWaitingOrderId()

    fun isPaidWaiting(order: Order?): Boolean = order != null && isPaidWaiting(order.id)

    /**
     * The server records the order's waiting (its free and paid minutes, and their price at the tariff's
     * minute price) and sends the order back, which replaces the held one; [done] gets the answer, null
     * when none came.
     */
    fun record(order: Order, freeMinutes: Int, paidMinutes: Int, done: (JSONObject?) -> Unit) {
        val call = ApiEndpoints.Orders.waiting(order.id, freeMinutes, paidMinutes, paidMinutes * OrderListener.paidWaitingMinutePrice)
        RequestExecutor.execute(call, { json: JSONObject ->
            json.optJSONObject("order")?.let { OrderHolder.update(Order.fromJson(it)) }
            done(json)
        }, { _: HttpCall, _: IOException? -> done(null) })
    }

    /** Minutes of paid waiting so far, a minute begun counting whole. */
    fun paidWaitingMinutes(): Int = ((paidWaitingDuration() + 59) / 60).toInt()

    /** Seconds of paid waiting so far, 0 when there is none. */
    fun paidWaitingDuration(): Long {
        if (paidWaitingOrderId() < 0) return 0L
        val startedAt = Preferences.getLong(KEY_STARTED_AT, -1L)
        if (startedAt <= 0L) return 0L
        return maxOf(0L, (System.currentTimeMillis() - startedAt) / 1000L)
    }
}
