package unnamed

/** Applies a session's [CameraConfig] to its camera device. */
object CameraConfigurer {
    @JvmStatic
    fun configure(session: CameraSession, device: CameraDevice) {
        device.applyConfig(session.config)
    }
}
