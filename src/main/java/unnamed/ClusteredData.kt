package unnamed

/**
 * status is not stored here; it goes straight to the StatusResponse constructor.
 */
class ClusteredData(
    val allData: List<BalanceOperation>,
    val groupedData: List<BalanceOperation>,
    status: Int
) : StatusResponse(status)
