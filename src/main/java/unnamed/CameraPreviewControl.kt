/*
 * Sets the preview resolution and scale type, and exposes the preview surface helper.
 */
package unnamed

interface CameraPreviewControl {
    fun setPreviewResolution(resolution: PreviewResolution)
    fun setScaleType(scaleType: ScaleType)

    val preview: SurfaceHelper
}
