package unnamed

/**
 * Only code in the same module can build a route. The status is passed through to StatusResponse.
 */
class PointsRoute internal constructor(
    val points: List<GeoPoint>,
    val mode: Int,
    status: Int
) : StatusResponse(status) {
}
