package unnamed

/**
 * Hears that a camera animation starts and what started it (MapCameraController.setOnCameraMoveReasonListener).
 */
interface AnimationSourceListener {

    fun onAnimationStarted(source: AnimationSource)

    enum class AnimationSource {
        /** The user panned, zoomed or tilted the map. */
        GESTURE,

        /** A built-in map control moved it. */
        API_ANIMATION,

        /** The app moved the camera itself. */
        DEVELOPER_ANIMATION,

        UNKNOWN
    }
}
