package unnamed

/**
 * One row of the address-search results: the found [place] with the two lines shown for it (the
 * title, and the address when it differs from the title).
 */
class PlaceItem(val place: Place) {

    val title: String
        get() = place.title

    val subtitle: String?
        get() = place.address?.takeIf { it.isNotEmpty() && it != place.title }
}
