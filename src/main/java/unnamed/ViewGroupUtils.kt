package unnamed

import android.view.View
import android.view.ViewGroup

object ViewGroupUtils {
    /**
     * The group's children in order.
     */
    @JvmStatic
    fun children(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }
}
