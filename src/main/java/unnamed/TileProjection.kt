/*
 * Converts a map tile's pixel corners to latitude and longitude with the inverse Mercator formula.
 * bounds shrinks each corner by 2^zoom into world coordinates, and toLatLng then maps those to a
 * GeoPoint.
 */
package unnamed

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp

class TileProjection(
        private val tileSize: Int,
        private var tileX: Int,
        private var tileY: Int,
        private val zoom: Int
) {

    private val origin = PixelPoint((tileSize / 2).toDouble(), (tileSize / 2).toDouble())
    private val pixelsPerLonDegree = tileSize / 360.0
    private val pixelsPerLonRadian = tileSize / (2 * PI)

    val bounds: TileBounds
        get() {
            // The south-west corner is the left edge at the tile's bottom, because pixel y grows
            // southward.
            val sw = toLatLng(toWorldCoordinate(PixelPoint((tileX * tileSize).toDouble(), ((tileY + 1) * tileSize).toDouble())))
            val ne = toLatLng(toWorldCoordinate(PixelPoint(((tileX + 1) * tileSize).toDouble(), (tileY * tileSize).toDouble())))
            return TileBounds(
                    sw,
                    GeoPoint(ne.latitude, sw.longitude),
                    ne,
                    GeoPoint(sw.latitude, ne.longitude)
            )
        }

    fun toWorldCoordinate(pixelCoord: PixelPoint): PixelPoint {
        // With zoom 2 the scale is 4, so pixel x 512 becomes world x 128.
        val scale = 1 shl zoom
        return PixelPoint(pixelCoord.x / scale, pixelCoord.y / scale)
    }

    fun toLatLng(worldCoordinate: PixelPoint): GeoPoint {
        val x = (worldCoordinate.x - origin.x) / pixelsPerLonDegree
        val latRadians = (worldCoordinate.y - origin.y) / -pixelsPerLonRadian
        // At the origin latRadians is 0, so 2·atan(1) − π/2 = 0, which is the equator.
        val y = Math.toDegrees(2 * atan(exp(latRadians)) - PI / 2)
        return GeoPoint(y, x)
    }

    inner class PixelPoint(var x: Double, var y: Double)
}
