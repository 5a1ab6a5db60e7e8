/*
 * Wraps a SurfaceTexture in a SurfaceHelper.SurfaceWrapper.
 */
package unnamed

import android.graphics.SurfaceTexture

internal fun wrapSurfaceTexture(surfaceTexture: SurfaceTexture): SurfaceHelper.SurfaceWrapper {
    return SurfaceHelper.SurfaceWrapper(surfaceTexture)
}
