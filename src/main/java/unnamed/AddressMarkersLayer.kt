package unnamed

import android.app.Activity

/**
 * The current order's addresses on the main map: a lettered pin with the address beside it for each address
 * that has a point. The label is put on the side facing the middle of the screen, and turned over when a camera
 * move brings the pin across the middle. A marker's tag is its [AddressLocation].
 */
class AddressMarkersLayer : CameraIdleListener {

    private class Entry(val marker: Marker2, val bitmaps: AddressMarkers, val location: AddressLocation)

    private val entries = ArrayList<Entry>()
    private var map: PlatformMap? = null

    /** Replaces the markers with those of these addresses. */
    fun show(activity: Activity, map: PlatformMap, addresses: List<Address>) {
        clear()
        this.map = map
        addresses.forEachIndexed { index, address ->
            val point = address.point ?: return@forEachIndexed
            val bitmaps = MarkerBitmapFactory.createAddressMarkers(activity, address.title(), index)
            val side = sideFor(map, point)
            val (icon, anchor) = drawing(bitmaps, side)
            val options = MarkerOptions2()
                .position(point)
                .icon(icon)
                .anchor(anchor.first, anchor.second)
                .zIndex(ADDRESS_Z_INDEX)
            val marker = map.addMarker(activity, options) ?: return@forEachIndexed
            val location = AddressLocation(address.title(), point, side)
            marker.setTag(location)
            entries.add(Entry(marker, bitmaps, location))
        }
    }

    /** Takes all address markers off the map. */
    fun clear() {
        entries.forEach { it.marker.remove() }
        entries.clear()
    }

    override fun notifyMapMoved() {
        val map = map ?: return
        for (entry in entries) {
            val side = sideFor(map, entry.location.location)
            if (side != entry.location.direction) {
                entry.location.direction = side
                val (icon, anchor) = drawing(entry.bitmaps, side)
                entry.marker.setIcon(icon)
                entry.marker.setAnchor(anchor.first, anchor.second)
            }
        }
    }

    private fun drawing(bitmaps: AddressMarkers, side: MarkerBitmapFactory.AddressSide) =
        if (side == MarkerBitmapFactory.AddressSide.LEFT) bitmaps.left to bitmaps.left_anchor
        else bitmaps.right to bitmaps.right_anchor

    /** Labels of pins right of the screen's middle go to the left, the others to the right. */
    private fun sideFor(map: PlatformMap, point: GeoPoint): MarkerBitmapFactory.AddressSide {
        val region = map.getProjection()?.getVisibleRegion() ?: return MarkerBitmapFactory.AddressSide.RIGHT
        val middle = (region.farLeft.longitude + region.farRight.longitude) / 2
        return if (point.longitude > middle) MarkerBitmapFactory.AddressSide.LEFT else MarkerBitmapFactory.AddressSide.RIGHT
    }

    companion object {
        private const val ADDRESS_Z_INDEX = 50f
    }
}
