/*
 * Wraps one platform camera for the description it was built with. initialize opens it, and every
 * member that reaches the camera goes through opened, which throws CameraException while it is
 * closed; setOrientation alone works on a closed camera, storing the rotation for the next focus
 * request. The usual order is initialize, then applyConfig and setPreview, then start, with focus
 * and result while running, and close at the end. close clears the field, so it may be called
 * again and initialize can reopen the camera.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.hardware.Camera
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

/** One camera of the device, driven through the platform camera API. */
@Suppress("DEPRECATION")
class CameraDevice(val characteristics: CameraDescription) {
    private var camera: Camera? = null
    private var displayOrientation: Orientation = Orientation.Portrait.Upright
    var isStarted = false
        private set

    private fun opened(): Camera = camera ?: throw CameraException("Camera ${characteristics.cameraId} is not open")

    /** Opens the camera. */
    fun initialize() {
        // A second call keeps the camera already open.
        if (camera != null) return
        // A RuntimeException from open and a null result both become CameraException.
        camera = try {
            Camera.open(characteristics.cameraId)
        } catch (e: RuntimeException) {
            throw CameraException("Failed to open camera ${characteristics.cameraId}", e)
        } ?: throw CameraException("Camera ${characteristics.cameraId} is not available")
    }

    /** Turns the preview to match the screen. */
    fun setOrientation(state: OrientationState) {
        // Stored even while closed, because focus uses these degrees to map its focus areas.
        displayOrientation = getDisplayRotation(state.screenOrientation, characteristics.cameraOrientation, characteristics.isMirrored)
        camera?.setDisplayOrientation(displayOrientation.degrees())
    }

    /** The size of the preview frames. */
    val previewResolution: PreviewResolution
        get() = opened().parameters.previewSize.toSize()

    /** The zoom the camera offers. */
    val zoom: CameraZoom
        get() {
            val parameters = opened().parameters
            return if (parameters.isZoomSupported) CameraZoom.VariableZoom(parameters.maxZoom, parameters.zoomRatios) else CameraZoom.FixedZoom
        }

    fun applyConfig(config: CameraConfig) {
        val camera = opened()
        val parameters = camera.parameters
        // A mode the camera doesn't list is skipped, and a null list counts as empty, so nothing
        // is set.
        config.flashMode?.takeIf { it in parameters.supportedFlashModes.orEmpty() }?.let { parameters.flashMode = it }
        config.focusMode?.takeIf { it in parameters.supportedFocusModes.orEmpty() }?.let { parameters.focusMode = it }
        // Clamped to the camera's range: with a range of -12..12, a request of 20 becomes 12.
        config.exposureCompensation?.let { parameters.exposureCompensation = it.coerceIn(parameters.minExposureCompensation, parameters.maxExposureCompensation) }
        config.previewFpsRange?.let { parameters.setPreviewFpsRange(it.first, it.last) }
        config.sensorSensitivity?.let { iso ->
            val key = parameters.findFirstValues(listOf("iso-values", "iso-mode-values", "iso-speed-values", "nv-picture-iso-values"))
            if (iso.toString() in key) parameters.set("iso", iso.toString())
        }
        config.pictureResolution?.let { parameters.setPictureSize(it.width, it.height) }
        config.previewResolution?.let { parameters.setPreviewSize(it.width, it.height) }
        // The edits above change only the local parameters object until this single write.
        camera.parameters = parameters
        // Without a frameProcessor, the preview callback is left as it was.
        config.frameProcessor?.let { processor -> camera.setPreviewCallback { data, _ -> processor(data) } }
    }

    fun setPreview(preview: SurfaceHelper) {
        // Preview kinds other than SurfaceWrapper are ignored.
        when (preview) {
            is SurfaceHelper.SurfaceWrapper -> opened().setPreviewTexture(preview.surfaceTexture)
        }
    }

    fun start() {
        opened().startPreview()
        isStarted = true
    }

    /** Focuses on the area of [request] and reports whether the camera got into focus. */
    suspend fun focus(request: FocalRequest): FocalResult {
        val camera = opened()
        val parameters = camera.parameters
        // Focus areas are set only when the camera supports at least one.
        if (parameters.maxNumFocusAreas > 0) {
            parameters.focusAreas = request.toFocusAreas(displayOrientation.degrees(), characteristics.isMirrored)
            camera.parameters = parameters
        }
        // Suspends until the autofocus callback, mapping success to Focused and failure to
        // UnableToFocus.
        return suspendCancellableCoroutine { cont ->
            camera.autoFocus { success, _ -> cont.resume(if (success) FocalResult.Focused else FocalResult.UnableToFocus) }
        }
    }

    /** Takes a picture and returns its JPEG bytes. */
    fun result(): ByteArray {
        // Blocks the calling thread until the JPEG callback counts down.
        val latch = CountDownLatch(1)
        var jpeg: ByteArray? = null
        opened().takePicture(null, null) { data, _ ->
            jpeg = data
            latch.countDown()
        }
        // Gives up after 10 seconds with a CameraException.
        if (!latch.await(10, TimeUnit.SECONDS)) throw CameraException("No picture from camera ${characteristics.cameraId}")
        return jpeg ?: throw CameraException("Camera ${characteristics.cameraId} returned no picture")
    }

    /** Stops the preview and releases the camera. */
    fun close() {
        val camera = this.camera ?: return
        // Cleared first, so later calls see a closed camera.
        this.camera = null
        isStarted = false
        // The frame callback is removed before the preview stops and the camera is released.
        camera.setPreviewCallback(null)
        camera.stopPreview()
        camera.release()
    }

    override fun toString(): String = "CameraDevice($characteristics)"
}
