package unnamed

/** One entry of the driver's rating history: a rating value of some kind on a date. */
typealias RatingHistoryItem = RatingEntry
