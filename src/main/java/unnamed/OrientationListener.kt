/*
 * Passes orientation angles to orientationChanged only while canDetectOrientation is true; assign
 * that callback before enabling the listener.
 */
package unnamed

import android.content.Context
import android.view.OrientationEventListener

open class OrientationListener(
    context: Context
) : OrientationEventListener(context) {

    lateinit var orientationChanged: (Int) -> Unit

    override fun onOrientationChanged(orientation: Int) {
        if (canDetectOrientation()) {
            orientationChanged(orientation)
        }
    }
}
