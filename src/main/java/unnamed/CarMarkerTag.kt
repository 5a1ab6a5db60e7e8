package unnamed

/**
 * The tag of the driver's own car marker: the car class and city the icon was drawn for, so the map can tell
 * when the icon no longer matches the account.
 */
data class CarMarkerTag(val typeAutoId: Int, val city: String)
