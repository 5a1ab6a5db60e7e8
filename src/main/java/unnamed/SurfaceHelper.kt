package unnamed

import android.graphics.SurfaceTexture

/** Where the camera draws its preview. */
sealed class SurfaceHelper {
    /** Preview drawn into a SurfaceTexture (e.g. of a TextureView). */
    class SurfaceWrapper(val surfaceTexture: SurfaceTexture) : SurfaceHelper()
}
