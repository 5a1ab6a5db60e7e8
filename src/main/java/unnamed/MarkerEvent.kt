package unnamed

/**
 * The marker a click listener is told about (its value is the marker's tag); on the map it is a [Marker2].
 */
typealias MarkerEvent = DetailingItem
