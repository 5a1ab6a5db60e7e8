/*
 * Wraps a camera error callback so it runs on the main thread: it is called directly when already
 * there, and otherwise handed to runOnMainThread.
 */
package unnamed

import android.os.Looper

/**
 * Запускать callback в основном потоке
 */
internal fun ((CameraException) -> Unit).onMainThread(): (CameraException) -> Unit = { cameraException: CameraException ->
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this(cameraException)
    } else {
        runOnMainThread { this(cameraException) }
    }
}
