/*
 * Converts a legacy camera preview size into a PreviewResolution with the same width and height.
 */
package unnamed

import android.hardware.Camera

@Suppress("deprecation")
fun Camera.Size.toSize() = PreviewResolution(width, height)
