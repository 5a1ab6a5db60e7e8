package unnamed

/**
 * The tag of an open-pool order's marker on the map.
 *
 * @property id the order's id.
 */
data class OpenOrderTag(val id: Long)
