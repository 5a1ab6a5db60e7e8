/*
 * Badge that shows either a plain icon or a text counter, never both: setCounterText swaps them
 * depending on whether the text is empty, and hide clears both. init inflates the layout and finds
 * both child views before any style is applied. The icon background comes from a style resource
 * with a red default, while the counter background is replaced only when the style supplies one.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ru.citymobil.cargo.R
import unnamed.StyleResources

class BadgeView : FrameLayout {

    private var iconView: View? = null
    private var counterView: FontableTextView? = null

    /**
     * Only the XML constructor exists, so init always gets defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_badge, this, true)

        iconView = findViewById(R.id.view_badge_icon)
        counterView = findViewById(R.id.view_badge_counter)

        val a = context.obtainStyledAttributes(attrs, StyleResources.BadgeView, defStyleAttr, defStyleAttr)

        val iconResId = a.getResourceId(
            1,
            R.drawable.back_badge_icon_red
        )

        val counterBackground = a.getDrawable(0)

        iconView?.setBackgroundResource(iconResId)
        counterBackground?.let { counterView?.background = it }

        a.recycle()

        // In the layout editor the badge starts in the icon state.
        if (isInEditMode) {
            setCounterText()
        }
    }

    /**
     * Null or empty text hides the counter and shows the icon; any other text shows the counter
     * with that text and hides the icon.
     */
    fun setCounterText(counterText: String? = null) {
        if (counterText.isNullOrEmpty()) {
            counterView?.visibility = View.GONE
            iconView?.visibility = View.VISIBLE
        } else {
            counterView?.visibility = View.VISIBLE
            counterView?.text = counterText
            iconView?.visibility = View.GONE
        }
    }

    /** Shows the icon (no counter). */
    fun show() {
        setCounterText()
    }

    fun hide() {
        iconView?.visibility = View.GONE
        counterView?.visibility = View.GONE
    }
}
