package unnamed

import android.transition.TransitionManager
import android.view.ViewGroup

/**
 * Animates the next layout change of a (constraint) layout: call it right before changing
 * visibilities or constraints.
 */
object ConstraintSetHelper {
    @JvmStatic
    fun animate(root: ViewGroup) {
        TransitionManager.beginDelayedTransition(root)
    }
}
