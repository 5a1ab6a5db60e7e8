/*
 * Helpers for choosing a camera by lens position and for layering a partial override onto a saved
 * camera config.
 */
package unnamed

fun selectCamera(
    availableCameras: List<CameraDevice>,
    lensPositionSelector: (Iterable<LensPosition>) -> LensPosition
): CameraDevice? {
    val lensPositions = availableCameras.map { it.characteristics.lensPosition }
    // The selector sees each position once. If it returns a position no camera has, or the list is
    // empty, the result is null; cameras that share a position resolve to the first one in the
    // list.
    val selectedLensPosition = lensPositionSelector(lensPositions.toSet())
    return availableCameras.find { it.characteristics.lensPosition == selectedLensPosition }
}

fun mergeConfigs(savedConfiguration: CameraConfig, newConfiguration: ConfigOverride): CameraConfig {
    // Each field takes the override when it is non-null and the saved value otherwise, so a null
    // flashMode in the override keeps the saved flash mode.
    return CameraConfig(
        flashMode = newConfiguration.flashMode ?: savedConfiguration.flashMode,
        focusMode = newConfiguration.focusMode ?: savedConfiguration.focusMode,
        exposureCompensation = newConfiguration.exposureCompensation ?: savedConfiguration.exposureCompensation,
        frameProcessor = newConfiguration.frameProcessor ?: savedConfiguration.frameProcessor,
        previewFpsRange = newConfiguration.previewFpsRange ?: savedConfiguration.previewFpsRange,
        sensorSensitivity = newConfiguration.sensorSensitivity ?: savedConfiguration.sensorSensitivity,
        pictureResolution = newConfiguration.pictureResolution ?: savedConfiguration.pictureResolution,
        previewResolution = newConfiguration.previewResolution ?: savedConfiguration.previewResolution
    )
}
