package unnamed

/**
 * A marker kept by a map screen (such as the car marker): the same handle as [Marker2].
 */
typealias MapMarker = Marker2
