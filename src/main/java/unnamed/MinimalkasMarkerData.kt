package unnamed

/**
 * The tag of a minimalka marker, by which the minimalkas layer recognises clicks on its markers.
 */
class MinimalkasMarkerData
