package unnamed

/**
 * The tag of a hot (ILS) order's marker on the map.
 *
 * @property id the order's id.
 */
data class ILSOrderTag(val id: Long)
