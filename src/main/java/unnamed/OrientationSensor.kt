package unnamed

import android.content.Context
import android.view.Surface
import android.view.WindowManager

/** Follows the device orientation (from the motion sensors) and the screen orientation. */
class OrientationSensor(private val context: Context) {
    private val listener = OrientationListener(context)

    /** The last known device and screen orientation. */
    var orientation: OrientationState = OrientationState(Orientation.Portrait.Upright, screenOrientation())
        private set

    /** Calls [observer] with every change of orientation, starting now. */
    fun observe(observer: (OrientationState) -> Unit) {
        listener.orientationChanged = { degrees ->
            val state = OrientationState(degrees.snapToRightAngle().toOrientation(), screenOrientation())
            if (state != orientation) {
                orientation = state
                observer(state)
            }
        }
        listener.enable()
    }

    fun stop() {
        listener.disable()
    }

    @Suppress("DEPRECATION")
    private fun screenOrientation(): Orientation {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        return when (windowManager?.defaultDisplay?.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }.toOrientation()
    }
}
