/*
 * Converts a touch point in preview pixels into the camera's focus space, where both axes run from
 * -1000 to 1000, and wraps it as a focus area. toFocusAreas calls toFocusRect, which maps the
 * point through the matrix from buildMatrix and then grows it into a square with toRect. If the
 * mapped point falls outside the range, an IllegalArgumentException is thrown. The square's edges
 * are clamped instead.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera

internal fun CameraPoint.toCameraPoint(
    visibleResolution: ImageSize,
    displayOrientationDegrees: Float,
    cameraIsMirrored: Boolean
): CameraPoint {
    val matrix = Matrix().buildMatrix(
        visibleResolution,
        displayOrientationDegrees,
        cameraIsMirrored
    )

    val array = floatArrayOf(x, y)

    matrix.mapPoints(array)

    return CameraPoint(array[0].checkPoint(), array[1].checkPoint())
}

private fun Matrix.buildMatrix(
    visibleResolution: ImageSize,
    displayOrientationDegrees: Float,
    cameraIsMirrored: Boolean
): Matrix {
    // The steps are post-applied in order: scale to 0..2000, shift to -1000..1000, rotate against
    // the display, then mirror x. For example, with width 1000 and height 2000, pixel (250, 500)
    // becomes (500, 500) and then (-500, -500) before the rotation.
    return apply {
        val borderValue = 2_000F // Camera API boundaries are -1000F to 1000F
        // Normalize coordinates to [0, 2000]
        // since camera API expects values in [-1000, 1000]
        postScale(borderValue / visibleResolution.width, borderValue / visibleResolution.height)
        postTranslate(-1_000F, -1_000F)
        postRotate(-displayOrientationDegrees)
        postScale(if (cameraIsMirrored) -1F else 1F, 1F)
    }
}

internal fun FocalRequest.toFocusRect(
    displayOrientationDegrees: Float,
    cameraIsMirrored: Boolean
): Rect {
    return point.toCameraPoint(
        previewResolution,
        displayOrientationDegrees,
        cameraIsMirrored
    ).toRect()
}

private fun CameraPoint.toRect(): Rect {
    // Edges are clamped, so near the border the square shrinks. For example, x 980 gives left 930
    // and right 1000.
    val defaultPointHalfWidth = 50F
    return Rect(
        (x - defaultPointHalfWidth).toIntCoordinate(),
        (y - defaultPointHalfWidth).toIntCoordinate(),
        (x + defaultPointHalfWidth).toIntCoordinate(),
        (y + defaultPointHalfWidth).toIntCoordinate()
    )
}

internal fun FocalRequest.toFocusAreas(
    displayOrientationDegrees: Int,
    cameraIsMirrored: Boolean
): List<Camera.Area> {
    return listOf(Camera.Area(
        toFocusRect(displayOrientationDegrees.toFloat(), cameraIsMirrored),
        1_000
    ))
}

private fun Float.checkPoint(): Float {
    val min = -1_000F
    val max = 1_000F
    return this.takeIf { it in min..max }
        ?: throw IllegalArgumentException(
            "Point value should be between $min and $max. Was $this"
        )
}

private fun Float.clamp(min: Float, max: Float): Float {
    return Math.max(min, Math.min(this, max))
}

private fun Float.toIntCoordinate(): Int {
    val min = -1_000F
    val max = 1_000F
    return clamp(min, max).toInt()
}
