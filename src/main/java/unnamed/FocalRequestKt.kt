/*
 * Blocks the calling thread while it opens a capture session, awaits the request, and returns that
 * session's focal result.
 */
package unnamed

fun CameraSession.loadFocal(
    focalRequest: FocalRequest
): FocalResult? {
    return BlockingRunner.runBlocking {
        val captureSession = this@loadFocal.openCaptureSession()
        captureSession.await(focalRequest)
        captureSession.focalResult()
    }
}
