package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * True when at least one child of the group is not GONE; order cards hide a row whose parts are
 * all hidden.
 */
fun ViewGroup.hasVisibleChildren(): Boolean = (0 until childCount).any { getChildAt(it).visibility != View.GONE }
