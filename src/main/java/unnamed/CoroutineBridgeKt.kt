package unnamed

/**
 * Blocks the calling thread, and the device is closed once result() has returned.
 */
fun CameraSession.runSuspend() = BlockingRunner.runBlocking {
    val device = awaitDevice()
    val result = device.result()
    device.closeQuietly()
    result
}

fun CameraDevice.closeQuietly() = closeIgnoringErrors()

fun CameraDevice.closeIgnoringErrors() {
    try {
        close()
    } catch (e: ConfigurationError) {
        // a failed close is ignored
    }
}
