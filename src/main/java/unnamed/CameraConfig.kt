package unnamed

/** The settings a camera session applies to its device. */
data class CameraConfig(
    /** One of the camera API's FLASH_MODE_* values. */
    val flashMode: String? = null,
    /** One of the camera API's FOCUS_MODE_* values. */
    val focusMode: String? = null,
    val exposureCompensation: Int? = null,
    /** Receives every preview frame. */
    val frameProcessor: ((ByteArray) -> Unit)? = null,
    /** The preview frame rate range, in frames per second times 1000. */
    val previewFpsRange: IntRange? = null,
    /** The ISO value. */
    val sensorSensitivity: Int? = null,
    val pictureResolution: ImageSize? = null,
    val previewResolution: ImageSize? = null
)
