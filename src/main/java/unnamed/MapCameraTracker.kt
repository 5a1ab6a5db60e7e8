package unnamed

/**
 * Keeps the main map's camera on the car (and, when asked, on the order's points too) as the car moves. A
 * thin face over [CameraZoomHelper], which does the work on the main looper.
 */
class MapCameraTracker {

    /** What the camera keeps in view. */
    enum class Type(internal val mode: CameraZoomHelper.WatchMode) {
        NONE(CameraZoomHelper.WatchMode.NONE),
        CAR(CameraZoomHelper.WatchMode.CAR),
        CAR_AND_POINTS(CameraZoomHelper.WatchMode.CAR_AND_POINTS)
    }

    private val helper = CameraZoomHelper()

    /** Pixels kept free around the car and points when the camera fits them in. */
    fun setTopOffset(offset: Int) {
        helper.setPadding(offset)
    }

    /** Starts following (about 60 checks a second). */
    fun start() {
        helper.start()
    }

    fun stop() {
        helper.stop()
    }

    fun setMap(map: PlatformMap) {
        helper.setMap(map)
    }

    /** The user moved the map: following pauses and comes back by itself a little later. */
    fun stopFollowing() {
        helper.disableWatching()
    }

    /** Where the car is now. */
    fun setPosition(position: GeoPoint) {
        helper.setPosition(position)
    }

    /** Lets the tracker move the camera again. */
    fun enable() {
        helper.enableMoveCamera()
    }

    /** Keeps the tracker from moving the camera (camera commands already queued are dropped). */
    fun disable() {
        helper.disableMoveCamera()
    }

    /** A change of what to follow pauses following for a while when the tracker is following something else. */
    fun setType(type: Type) {
        helper.onTypeChanged(type.mode)
    }

    /** Follows [type] from now on; [points] are the extra points kept in view with the car. */
    fun zoomOn(type: Type, width: Int?, height: Int?, points: Array<GeoPoint>?) {
        helper.zoomOn(type.mode, width, height, points)
    }
}
