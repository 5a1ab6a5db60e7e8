/*
 * Converts screen or device orientation and camera orientation into preview, display and capture
 * rotations. Each function turns both inputs into degrees with degrees(), uses one formula for a
 * mirrored camera and another for a normal one, and maps the result back with toOrientation().
 */
package unnamed

fun getPreviewRotation(screenOrientation: Orientation, cameraOrientation: Orientation, cameraIsMirrored: Boolean): Orientation {
    val screenDegrees = screenOrientation.degrees()
    val cameraDegrees = cameraOrientation.degrees()
    return if (cameraIsMirrored) {
        // Mirrored case: the angles are added and then negated modulo 360. For example, camera 270
        // and screen 90 give 360 % 360 = 0, then (360 - 0) % 360 = 0.
        var rotation = (cameraDegrees + screenDegrees) % 360
        rotation = (360 - rotation) % 360
        rotation.toOrientation()
    } else {
        var rotation = cameraDegrees - screenDegrees
        // Adding 360 brings a negative difference back into range. For example, camera 90 and
        // screen 270 give -180, then 180.
        rotation = (rotation + 360) % 360
        rotation.toOrientation()
    }
}

fun getDisplayRotation(screenOrientation: Orientation, cameraOrientation: Orientation, cameraIsMirrored: Boolean): Orientation {
    val screenDegrees = screenOrientation.degrees()
    val cameraDegrees = cameraOrientation.degrees()
    val sign = if (cameraIsMirrored) -1 else 1
    // The 720 offset keeps the sum non-negative before the modulo. The lowest possible value is
    // -270 - 270 = -540, and 720 - 540 = 180.
    val rotation = (720 + sign * screenDegrees - cameraDegrees) % 360
    return rotation.toOrientation()
}

fun getCaptureRotation(deviceOrientation: Orientation, cameraOrientation: Orientation, cameraIsMirrored: Boolean): Orientation {
    val deviceDegrees = deviceOrientation.degrees()
    val cameraDegrees = cameraOrientation.degrees()
    val rotation = if (cameraIsMirrored) {
        // Mirrored case: the device angle is subtracted and the difference wrapped into 0..359
        // before it is taken from 360.
        var sum = (cameraDegrees - deviceDegrees + 360) % 360
        sum = 360 - sum
        sum
    } else {
        // For example, camera 90 and device 90 give 180, and 360 - 180 = 180.
        var sum = (cameraDegrees + deviceDegrees) % 360
        sum = 360 - sum
        sum
    }
    return rotation.toOrientation()
}
