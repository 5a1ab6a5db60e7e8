package unnamed

import android.graphics.Bitmap

/**
 * The two drawings of an order address marker: with the label to the left or to the right of the pin, each
 * with the anchor (fractions of its width and height) that puts the pin's tip on the address.
 */
data class AddressMarkers(
    val left: Bitmap,
    val right: Bitmap,
    val right_anchor: Pair<Float, Float>,
    val left_anchor: Pair<Float, Float>,
)
