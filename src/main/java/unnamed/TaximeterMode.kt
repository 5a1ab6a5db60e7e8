package unnamed

/**
 * Whether the driver's current order is charged by the taximeter (its tariff is not NONE), in
 * which case the order is handled on the taximeter screen.
 */
object TaximeterMode {
    fun isEnabled(): Boolean {
        val order = OrderHolder.getCurrentOrder() ?: return false
        return !order.isDone() && order.tariff() != Tariff.NONE
    }
}
