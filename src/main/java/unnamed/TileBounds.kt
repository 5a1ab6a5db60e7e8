/*
 * Holds a tile's four corner points, which are compared, hashed and listed in the order sw, nw,
 * ne, se.
 */
package unnamed

class TileBounds(
    val sw: GeoPoint,
    val nw: GeoPoint,
    val ne: GeoPoint,
    val se: GeoPoint
) {

    fun asList(): List<GeoPoint> {
        return arrayListOf(sw, nw, ne, se)
    }

    /**
     * Two bounds are equal only when each corner matches the corner in the same position.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is TileBounds -> return false

            sw != other.sw -> return false
            nw != other.nw -> return false
            ne != other.ne -> return false
            se != other.se -> return false
        }
        return true
    }

    /**
     * Folds the corner hashes with a multiplier of 31, in the same order that equals checks them.
     */
    override fun hashCode(): Int {
        var result = sw.hashCode()
        result = 31 * result + nw.hashCode()
        result = 31 * result + ne.hashCode()
        result = 31 * result + se.hashCode()
        return result
    }

    override fun toString(): String {
        return "TileBoundModel(SW=$sw, NW=$nw, NE=$ne, SE=$se)"
    }

}
