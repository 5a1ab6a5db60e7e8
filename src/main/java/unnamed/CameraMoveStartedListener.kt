package unnamed

/**
 * Hears that the map camera starts to move, and why.
 */
interface CameraMoveStartedListener {

    fun onCameraMoveStarted(source: Source)

    enum class Source {
        /** The user panned, zoomed or tilted the map. */
        GESTURE,

        /** A built-in map control (zoom buttons, my-location button) moved it. */
        API_ANIMATION,

        /** The app moved the camera itself. */
        DEVELOPER_ANIMATION,

        UNKNOWN
    }
}
