package unnamed

/**
 * A marker on the map, as marker callbacks and animations see it: the same handle as [Marker2].
 */
typealias Marker = Marker2
