/*
 * Gives child fragments inside a MainMapFragment access to that parent's map: they can add and
 * remove listeners, run callbacks with the map controller or map size, and show or hide the
 * parent's progress indicator. Each method casts parentFragment and does nothing when there is no
 * parent or the parent is of another type.
 */
package unnamed

import ru.seltetia.android.pult.ui.fragment.main.MainMapFragment

open class BaseFragment2 : ViewStateFragment() {
    /**
     * Registers the camera-idle listener with the parent's map-state listeners, which
     * removePinListener later removes.
     */
    fun addPinListener(listener: CameraIdleListener) {
        (parentFragment as? MainMapFragment)?.addMapStateListener(listener)
    }

    fun addCameraListener(listener: CameraMoveCanceledListener) {
        (parentFragment as? MainMapFragment)?.addProgressListener(listener)
    }

    fun addRouteListener(listener: MarkerClickListener) {
        (parentFragment as? MainMapFragment)?.addMarkerListener(listener)
    }

    fun addItemCallback(callback: (MapCameraController) -> Unit) {
        (parentFragment as? MainMapFragment)?.withMap(callback)
    }

    fun addSizeCallback(callback: (Int, Int) -> Unit) {
        (parentFragment as? MainMapFragment)?.withMapSize(callback)
    }

    fun removePinListener(listener: CameraIdleListener) {
        (parentFragment as? MainMapFragment)?.removeMapStateListener(listener)
    }

    fun removeCameraListener(listener: CameraMoveCanceledListener) {
        (parentFragment as? MainMapFragment)?.removeProgressListener(listener)
    }

    fun removeRouteListener(listener: MarkerClickListener) {
        (parentFragment as? MainMapFragment)?.removeMarkerListener(listener)
    }

    /**
     * Hides the parent's progress indicator on dismissal, so a progress shown through showProgress
     * does not outlive this fragment.
     */
    override fun onDismissed() {
        super.onDismissed()
        hideProgress()
    }

   fun showProgress() {
       (parentFragment as? MainMapFragment)?.showProgress()
   }

    fun hideProgress() {
        (parentFragment as? MainMapFragment)?.hideProgress()
    }
}
