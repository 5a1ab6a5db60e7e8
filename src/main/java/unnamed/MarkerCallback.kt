package unnamed

/**
 * Receives show, hide and selection events, each for one Marker.
 */
interface MarkerCallback {
    fun onMarkerShown(marker: Marker)

    fun onMarkerHidden(marker: Marker)

    fun onMarkerSelected(marker: Marker)
}
