/*
 * Posts each orientation reading as an immediate result that updates the orientation controller.
 */
package unnamed

fun CameraSession.bindOrientation(orientationSensor: OrientationSensor) {
    orientationSensor.observe { orientationState ->
        resultHolder.post(CameraResultHolder.Result(immediate = true) {
            orientationController.update(orientationState)
        })
    }
}
