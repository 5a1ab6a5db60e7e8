package unnamed

/**
 * Receives the drag events of draggable markers: start, each move, and end, each for one Marker.
 */
interface MarkerCallback {
    fun onMarkerDragStart(marker: Marker?)

    fun onMarkerDrag(marker: Marker?)

    fun onMarkerDragEnd(marker: Marker?)
}
