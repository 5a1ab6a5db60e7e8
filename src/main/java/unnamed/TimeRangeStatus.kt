package unnamed

/**
 * Both ends are route points; status goes to OrderStatus2 unchanged.
 */
class TimeRangeStatus(
    val timeFrom: RoutePoint,
    val timeTo: RoutePoint,
    status: Int
): OrderStatus2(status)
