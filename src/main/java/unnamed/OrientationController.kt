package unnamed

/** Keeps the camera's display orientation in line with the device orientation. */
class OrientationController(private val session: CameraSession) {
    var lastState: OrientationState? = null
        private set

    fun update(state: OrientationState) {
        lastState = state
        session.camera.setOrientation(state)
    }
}
