package unnamed

/** What a camera is: its id, its lens position, its sensor orientation and whether it mirrors. */
data class CameraDescription(
    val cameraId: Int,
    val lensPosition: LensPosition,
    val cameraOrientation: Orientation,
    val isMirrored: Boolean
)
