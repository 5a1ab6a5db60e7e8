package unnamed

/** Changes to a [CameraConfig]; a null value keeps the saved one (see mergeConfigs). */
data class ConfigOverride(
    val flashMode: String? = null,
    val focusMode: String? = null,
    val exposureCompensation: Int? = null,
    val frameProcessor: ((ByteArray) -> Unit)? = null,
    val previewFpsRange: IntRange? = null,
    val sensorSensitivity: Int? = null,
    val pictureResolution: ImageSize? = null,
    val previewResolution: ImageSize? = null
)
