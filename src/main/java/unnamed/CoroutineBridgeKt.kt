/*
 * Runs a camera session's work and blocks the caller until it finishes. The awaited device is
 * closed in finally, even when result throws.
 */
package unnamed

fun CameraSession.runSuspend() = BlockingRunner.runBlocking {
    val device = awaitDevice()
    try {
        device.result()
    } finally {
        device.closeQuietly()
    }
}

fun CameraDevice.closeQuietly() = closeIgnoringErrors()

fun CameraDevice.closeIgnoringErrors() {
    try {
        close()
    } catch (e: ConfigurationError) {
        // a failed close is ignored
    }
}
