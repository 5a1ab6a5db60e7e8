/*
 * Shows a draggable window over other apps with a title and a value, and saves where it was
 * dropped. The saved position is read back when the overlay is built. Texts are kept in fields so
 * they can be set before the view exists. Touches are split by how long the press lasts: short
 * presses go to the subclass's onTap, and the rest go to DraggableOverlay's own handling.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import ru.citymobil.cargo.R

/**
 * A small floating window over other apps about the order in progress (window_order_overlay: a
 * title and a value); a tap (a press shorter than a drag) runs [onTap], a drag moves it and the
 * position is kept under [name].
 */
abstract class OrderOverlay(context: Context, private val name: String) :
    DraggableOverlay(context, R.layout.window_order_overlay, name) {

    private var titleView: TextView? = null
    private var valueView: TextView? = null
    private var touchStart = 0L
    private var title: CharSequence = ""
    private var value: CharSequence = ""

    /**
     * Both keys default to -1, which means nothing was saved. A saved 0 is a real edge position,
     * so each value is checked with >= 0, and setPosition is called only when both were found.
     */
    init {
        val x = Preferences.getInt("${name}_POS_X", -1)
        val y = Preferences.getInt("${name}_POS_Y", -1)
        if (x >= 0 && y >= 0) setPosition(x, y)
    }

    /**
     * Titles set through setTexts before inflation found null views, so the cached texts are
     * applied here.
     */
    override fun onViewInflated(overlayView: View) {
        titleView = overlayView.findViewById(R.id.view_tv_overlay_title)
        valueView = overlayView.findViewById(R.id.view_tv_overlay_value)
        titleView?.text = title
        valueView?.text = value
        overlayView.setOnTouchListener { _, event -> onTouch(event) }
    }

    /**
     * These are the same keys init reads, so an overlay with the same name reopens where it was
     * dropped.
     */
    override fun onPositionChanged(posX: Int, posY: Int) {
        Preferences.putInt("${name}_POS_X", posX)
        Preferences.putInt("${name}_POS_Y", posY)
    }

    protected fun setTexts(title: CharSequence, value: CharSequence) {
        this.title = title
        this.value = value
        titleView?.text = title
        valueView?.text = value
    }

    /**
     * A tap is a DOWN followed by an UP within TAP_MS. For example, DOWN at 1000 ms and UP at 1150
     * ms gives 150 ms, so onTap runs and the event is consumed. An UP at 1300 ms goes to
     * onTouchEvent instead. Distance moved is not checked.
     */
    private fun onTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchStart = System.currentTimeMillis()
        } else if (event.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - touchStart < TAP_MS) {
            onTap()
            return true
        }
        return onTouchEvent(event)
    }

    protected abstract fun onTap()

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
     */
    protected fun open(intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    private companion object {
        const val TAP_MS = 200L
    }
}
