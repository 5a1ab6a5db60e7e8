package unnamed

/** A point, in preview or in camera coordinates. */
data class CameraPoint(val x: Float, val y: Float)
