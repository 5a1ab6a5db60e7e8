package unnamed

/**
 * Status response that also carries the statistics list; status is passed on to StatusResponse.
 */
class StatisticsResponse(
        val statistics: List<Statistic>,
        status: Int
) : StatusResponse(status)
