package unnamed

/**
 * Bitmap marker options, as the map layers build them: the same class as [MarkerOptions2].
 */
typealias MarkerOptionsWrapper = MarkerOptions2
