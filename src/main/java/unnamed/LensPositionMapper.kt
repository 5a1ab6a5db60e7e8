package unnamed

import android.hardware.Camera

/** Maps the camera API's facing constants to [LensPosition]. */
object LensPositionMapper {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromFacing(facing: Int): LensPosition = when (facing) {
        Camera.CameraInfo.CAMERA_FACING_FRONT -> LensPosition.Front
        Camera.CameraInfo.CAMERA_FACING_BACK -> LensPosition.Back
        else -> LensPosition.External
    }
}
