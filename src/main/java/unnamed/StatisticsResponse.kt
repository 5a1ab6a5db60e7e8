package unnamed

/**
 * Status response that also carries the statistics list; status is passed on to OrderStatus2.
 */
class StatisticsResponse(
        val statistics: List<Statistic>,
        status: Int
) : OrderStatus2(status)
