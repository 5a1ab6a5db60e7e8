/*
 * Overlay icon that opens MainActivity on a quick tap and otherwise leaves touches to the
 * draggable base, keeping its position in Preferences between instances.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.MainActivity

class AppShortcutView(context: Context) : DraggableOverlay(context, R.layout.window_icon_app_shortcut, "IconAppShortcut") {

    var dragged = false
    var touchStartTime: Long = 0

    /**
     * A press shorter than 200 ms from ACTION_DOWN to ACTION_UP counts as a tap: down at 1000 and
     * up at 1150 gives 150, which launches the activity. Longer presses and all other actions fall
     * through to onTouchEvent.
     */
    private fun onTouch(v: View, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            touchStartTime = System.currentTimeMillis()
        } else if (e.action == MotionEvent.ACTION_UP) {
            val timePassed = System.currentTimeMillis() - touchStartTime
            if (timePassed < 200) {
                val intent = Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                return true
            }
        }
        return onTouchEvent(e)
    }

    override fun onViewInflated(view: View) {
        view.setOnTouchListener { v: View, e: MotionEvent ->
            onTouch(v, e)
        }
    }

    override fun onPositionChanged(x: Int, y: Int) {
        dragged = false
        Preferences.putInt("APP_SHORTCUT_VIEW_LAST_POS_X", x)
        Preferences.putInt("APP_SHORTCUT_VIEW_LAST_POS_Y", y)
    }

    init {
        // The defaults 50 and 200 apply until onPositionChanged has stored a position.
        val lastX = Preferences.getInt("APP_SHORTCUT_VIEW_LAST_POS_X", 50)
        val lastY = Preferences.getInt("APP_SHORTCUT_VIEW_LAST_POS_Y", 200)
        setPosition(lastX, lastY)
    }
}
