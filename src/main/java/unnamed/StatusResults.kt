package unnamed

/**
 * Only results is a property here; status is passed to OrderStatus2.
 */
class StatusResults (val results: Map<Int, String>, status: Int) : OrderStatus2(status) {}
