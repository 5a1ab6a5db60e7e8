package unnamed

import android.transition.TransitionManager
import android.view.ViewGroup

/**
 * Lets the next layout change of the group (rows shown or hidden) happen as an animated
 * transition instead of a jump; call it right before the change.
 */
object LayoutHelper {
    @JvmStatic
    fun resetLayout(root: ViewGroup) {
        TransitionManager.beginDelayedTransition(root)
    }
}
