package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Runs camera actions one after another on the camera thread. Of the immediate actions only the
 * newest one still waiting matters: posting another one cancels it.
 */
class CameraResultHolder {
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "camera-results").apply { isDaemon = true }
    }
    private var pendingImmediate: Future<*>? = null

    /** An action to run on the camera thread. */
    class Result(val immediate: Boolean, val action: () -> Unit)

    fun post(result: Result): Future<*> = synchronized(this) {
        if (result.immediate) pendingImmediate?.cancel(false)
        executor.submit { result.action() }.also { if (result.immediate) pendingImmediate = it }
    }
}
