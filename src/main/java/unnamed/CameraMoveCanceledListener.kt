package unnamed

/**
 * Hears that a camera move was interrupted, by a new move or by the user touching the map.
 *
 * The map (MapCameraController.setOnCameraMoveCanceledListener) calls [onCameraMoveCanceled], which by default
 * hands over to [notifyProgressStarted]; the main map screen overrides that one to pass the news on to its
 * layers. A layer's default [notifyProgressStarted] hands over to [observeZoom], where a layer re-checks the zoom
 * it depends on. Each default ends the chain at the first override, and [observeZoom] itself does nothing.
 */
interface CameraMoveCanceledListener {

    fun onCameraMoveCanceled() {
        notifyProgressStarted()
    }

    fun notifyProgressStarted() {
        observeZoom()
    }

    fun observeZoom() {
    }
}
