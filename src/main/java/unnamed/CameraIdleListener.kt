package unnamed

/**
 * Hears that the map camera has come to rest after a move.
 *
 * The map (MapCameraController.setOnCameraIdleListener) calls [onCameraIdle]. The main map screen passes the
 * news on to the layers registered with it, and layers that keep their own state in step with the map moves
 * override [notifyMapMoved]. By default [onCameraIdle] hands over to [notifyMapMoved], which does nothing, so a
 * listener overrides whichever of the two it needs.
 */
interface CameraIdleListener {

    fun onCameraIdle() {
        notifyMapMoved()
    }

    fun notifyMapMoved() {
    }
}
