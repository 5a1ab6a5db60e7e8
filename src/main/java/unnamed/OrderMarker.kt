/*
 * Holds a marker's id, current and previous location, auto type and two flags.
 */
package unnamed

class OrderMarker(
        val id: Int,
        val curLoc: GeoPoint,
        val prevLoc: GeoPoint,
        val typeAutoId: Int,
        val our: Boolean,
        val brend: Boolean
)
