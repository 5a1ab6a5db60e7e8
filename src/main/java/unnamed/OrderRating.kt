package unnamed

import java.util.concurrent.TimeUnit

/**
 * Whether the driver may still rate the client of an order: only completed orders, only once,
 * and only within a day after the order time. Rated orders are remembered in preferences.
 */
object OrderRating {
    private const val KEY_RATED = "RATED_ORDER_IDS"
    private val RATING_WINDOW_MS = TimeUnit.DAYS.toMillis(1)
    /** Only the latest rated ids are kept. */
    private const val MAX_KEPT = 200

    fun canRate(order: Order): Boolean =
        order.progress == OrderProgress.COMPLETED &&
            !isRated(order.id) &&
            System.currentTimeMillis() - order.time.timeInMillis <= RATING_WINDOW_MS

    fun isRated(orderId: Long): Boolean = ratedIds().contains(orderId)

    /** Remembers that the client of the order was rated. */
    fun markRated(orderId: Long) {
        val ids = (ratedIds() + orderId).toList().takeLast(MAX_KEPT)
        Preferences.putString(KEY_RATED, ids.joinToString(","))
    }

    private fun ratedIds(): Set<Long> =
        Preferences.getString(KEY_RATED, "").orEmpty()
            .split(',')
            .mapNotNull { it.trim().toLongOrNull() }
            .toCollection(LinkedHashSet())
}
