package unnamed

/**
 * status is not stored here; it goes straight to the OrderStatus2 constructor.
 */
class ClusteredData(
    val allData: List<BalanceOperation>,
    val groupedData: List<BalanceOperation>,
    status: Int
) : OrderStatus2(status)
