package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * A TextInputEditText that reports the hint of its TextInputLayout as its own. The layout takes
 * the hint away from the field, which leaves some keyboards and accessibility services (which ask
 * the field for its hint) without one.
 */
class FixedTextInputEditText : TextInputEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getHint(): CharSequence? {
        val layout = findTextInputLayout()
        return if (layout != null && layout.isHintEnabled && !layout.hint.isNullOrEmpty()) layout.hint else super.getHint()
    }

    private fun findTextInputLayout(): TextInputLayout? {
        var p = parent
        while (p is View) {
            if (p is TextInputLayout) return p
            p = p.parent
        }
        return null
    }
}
