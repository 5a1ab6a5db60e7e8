/*
 * Starts a camera session: startCamera runs startPreview and then bindOrientation, and passes any
 * CameraException to the supplied callback instead of throwing it. startPreview prepares the
 * session, then initializes and configures the device. It pushes orientation, scale type and
 * resolution to the preview control, and finally attaches the preview and starts the device.
 */
package unnamed

import java.io.IOException

fun CameraSession.startCamera(
        orientationSensor: OrientationSensor,
        mainThreadErrorCallback: (CameraException) -> Unit
) {
    // Throws IllegalStateException if isStarted is already true; this happens outside the try, so
    // the callback never receives it.
    check(!isStarted) { "Camera has already started!" }
    try {
        startPreview(orientationSensor)
        bindOrientation(orientationSensor)
    } catch (e: CameraException) {
        mainThreadErrorCallback.invoke(e)
    }
}

fun CameraSession.startPreview(orientationSensor: OrientationSensor) {
    prepare()

    val cameraDevice = camera
    cameraDevice.initialize()

    CameraConfigurer.configure(this, cameraDevice)
    cameraDevice.setOrientation(orientationSensor.orientation)

    val previewResolution = cameraDevice.previewResolution
    val previewControl = previewControl
    previewControl.setScaleType(scaleType)
    previewControl.setPreviewResolution(previewResolution)

    focalRequestSource?.setListener { focalRequest ->
        resultHolder.post(CameraResultHolder.Result(true) {
            loadFocal(focalRequest)
        })
    }

    try {
        cameraDevice.setPreview(previewControl.preview)
        cameraDevice.start()
    } catch (e: IOException) {
        logger.log("Can't start preview because of the exception: $e")
    }
}
