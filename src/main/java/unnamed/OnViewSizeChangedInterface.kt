package unnamed

import android.view.View

/**
 * Told about the size and position of a view each time its layout changes.
 */
interface OnViewSizeChangedInterface {
    fun onViewSizeChanged(view: View, w: Int, h: Int, top: Int, left: Int)
}
