/*
 * Reads one camera's facing and sensor orientation through the legacy Android camera API and packs
 * them into a CameraDescription.
 */
package unnamed

internal fun readCameraInfo(cameraId: Int): CameraDescription {
    val cameraInfo = android.hardware.Camera.CameraInfo()
    android.hardware.Camera.getCameraInfo(cameraId, cameraInfo)
    val facing = LensPositionMapper.fromFacing(cameraInfo.facing)

    // The last argument is true only when the mapped lens position is LensPosition.Front.
    return CameraDescription(cameraId, facing, cameraInfo.orientation.toOrientation(), facing == LensPosition.Front)
}
