package unnamed

/**
 * A clicked marker read back by its tag (its value); on the map it is a [Marker2].
 */
typealias TaggedMarker = DetailingItem
