package unnamed

/**
 * What the motivation screen shows: the driver's rating (when the driver has one) and the
 * motivation programmes running now.
 */
class RatingState(
    val rating: Float,
    val hasRating: Boolean,
    val programmes: List<MotivationItem>
)
