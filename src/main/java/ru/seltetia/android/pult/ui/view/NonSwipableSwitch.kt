package ru.seltetia.android.pult.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch the user cannot drag. With a tap listener set, a tap does not flip the switch: it only
 * calls the listener, which decides the state (the app sets it from the driver's status). Without
 * a listener a tap flips it as usual.
 */
class NonSwipableSwitch : SwitchCompat {

    private var tapListener: ((NonSwipableSwitch) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTapListener(listener: ((NonSwipableSwitch) -> Unit)?) {
        tapListener = listener
    }

    /**
     * Sets the state without the thumb animation.
     */
    fun setCheckedImmediately(checked: Boolean) {
        isChecked = checked
        jumpDrawablesToCurrentState()
    }

    /**
     * Only taps count: a drag never moves the thumb.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                return true
            }
            MotionEvent.ACTION_UP -> {
                val inside = ev.x >= 0 && ev.y >= 0 && ev.x <= width && ev.y <= height
                isPressed = false
                if (inside) performClick()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                return true
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        val listener = tapListener ?: return super.performClick()
        // Skips toggle(): the listener sets the state itself.
        playSoundEffect(android.view.SoundEffectConstants.CLICK)
        listener(this)
        return true
    }
}
