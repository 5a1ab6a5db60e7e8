package unnamed

/**
 * status is not stored here; it goes straight to the OrderStatus2 constructor.
 */
class ClusteredData(
    val all_data: List<BalanceOperation>,
    val grouped_data: List<BalanceOperation>,
    status: Int
) : OrderStatus2(status)
