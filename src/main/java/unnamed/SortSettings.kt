package unnamed

/**
 * Sorting and range choices of the pre-orders list.
 */
object SortSettings {

    /** Minutes a fresh pre-orders filter covers. */
    fun defaultTimeRange(): Int = PreOrderSettings.defaultTimeRange()

    /** Sorting by price is offered only while the price-sort feature is on. */
    fun isPriceSortAvailable(): Boolean = FeatureFlags.isPriceSortEnabled()
}
