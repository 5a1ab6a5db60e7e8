package unnamed

import android.hardware.Camera

/**
 * One use of the camera: picks the device ([prepare]), shows its preview through
 * [previewControl] and serves focus requests from [focalRequestSource]. Its steps run on the
 * camera thread of [resultHolder].
 */
@Suppress("DEPRECATION")
class CameraSession(
    val previewControl: CameraPreviewControl,
    val config: CameraConfig,
    val scaleType: ScaleType = ScaleType.CenterCrop,
    val logger: Logger2,
    val focalRequestSource: FocalRequestSource? = null,
    private val lensPositionSelector: (Iterable<LensPosition>) -> LensPosition = { positions ->
        positions.firstOrNull { it == LensPosition.Back } ?: positions.first()
    }
) {
    /** Told when the camera becomes usable or fails. */
    interface Callback {
        fun onCameraReady()

        fun onCameraError(error: CameraException)
    }

    val resultHolder = CameraResultHolder()
    val orientationController = OrientationController(this)

    private var selected: CameraDevice? = null

    /** The selected camera; [prepare] selects it. */
    val camera: CameraDevice
        get() = selected ?: throw IllegalStateException("No camera selected; call prepare() first")

    val isStarted: Boolean
        get() = selected?.isStarted == true

    /** Reads the device's cameras and selects one through the lens position selector. */
    fun prepare() {
        if (selected != null) return
        val cameras = (0 until Camera.getNumberOfCameras()).map { CameraDevice(readCameraInfo(it)) }
        if (cameras.isEmpty()) throw CameraException("The device has no camera")
        selected = selectCamera(cameras, lensPositionSelector)
            ?: throw CameraException("No camera matches the lens position selector")
        logger.log("Selected camera: $selected")
    }

    /** The selected camera, once [prepare] ran. */
    suspend fun awaitDevice(): CameraDevice {
        prepare()
        return camera.also { it.initialize() }
    }

    /** The zoom the selected camera offers. */
    suspend fun fetch(): Fetched<CameraZoom> =
        try {
            Fetched(awaitDevice().zoom, null)
        } catch (e: Exception) {
            Fetched(null, e)
        }

    /** A capture session on the selected camera, for focus requests. */
    fun openCaptureSession(): CaptureSession = CaptureSession(camera)

    /** A value read from the camera, or the failure that kept it from being read. */
    class Fetched<T>(private val value: T?, private val error: Throwable?) {
        fun unwrap(): T = value ?: throw CameraException("Camera value is not available", error)
    }

    /** Runs focus requests on one camera and keeps the last result. */
    class CaptureSession(private val device: CameraDevice) {
        private var lastResult: FocalResult? = null

        suspend fun await(request: FocalRequest) {
            lastResult = device.focus(request)
        }

        fun focalResult(): FocalResult? = lastResult
    }
}
