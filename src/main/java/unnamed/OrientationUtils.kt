/*
 * Converts rotation degrees to an Orientation. Both 0 and 360 give Portrait.Upright, and any other
 * value, such as 45 or -90, throws IllegalArgumentException.
 */
package unnamed

fun Int.toOrientation(): Orientation {
    return when (this) {
        0 -> Orientation.Portrait.Upright
        90 -> Orientation.Landscape.Left
        180 -> Orientation.Portrait.Reverse
        270 -> Orientation.Landscape.Right
        360 -> Orientation.Portrait.Upright
        else -> throw IllegalArgumentException("Cannot convert $this to absolute Orientation.")
    }
}
