package unnamed

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

/**
 * A popup menu anchored to a view, inflated from a menu resource.
 */
class PopupMenuWrapper(context: Context, anchor: View) {

    private val popup = PopupMenu(context, anchor)

    val menu: Menu
        get() = popup.menu

    fun inflate(menuRes: Int) {
        popup.inflate(menuRes)
    }

    /**
     * The listener returns true when it handled the item.
     */
    fun setOnMenuItemClickListener(listener: (MenuItem) -> Boolean) {
        popup.setOnMenuItemClickListener { listener(it) }
    }

    fun show() {
        popup.show()
    }

    fun dismiss() {
        popup.dismiss()
    }
}
