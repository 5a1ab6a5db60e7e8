/*
 * Describes camera zoom support: either fixed, or variable with a maximum zoom value and the list
 * of supported zoom ratios.
 */
package unnamed

sealed class CameraZoom {

    object FixedZoom : CameraZoom() {
        override fun toString(): String {
            return "Zoom.FixedZoom"
        }
    }

    data class VariableZoom(
        val maxZoom: Int,
        val zoomRatios: List<Int>
    ) : CameraZoom() {
        override fun toString(): String {
            return "Zoom.VariableZoom(maxZoom=$maxZoom, zoomRatios=$zoomRatios)"
        }
    }
}
