package unnamed

/**
 * Both ends are route points; status goes to StatusResponse unchanged.
 */
class TimeRangeStatus(
    val timeFrom: RoutePoint,
    val timeTo: RoutePoint,
    status: Int
): StatusResponse(status)
