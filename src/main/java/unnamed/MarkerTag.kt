package unnamed

/**
 * The tag of a geozone corner marker: the corner's index in the list of points it was drawn from.
 */
data class MarkerTag(val index: Int)
