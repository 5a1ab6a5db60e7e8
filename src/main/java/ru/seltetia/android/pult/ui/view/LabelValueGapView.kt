/*
 * Builds a two-column row in code from two FontableTextViews: a grey label in regular face and a
 * darker value in medium face, both 14 sp and vertically centred. The label takes whatever width
 * the value and its margin leave, which keeps the value against the end edge. setLabelValue only
 * replaces the two texts.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import unnamed.FontCache

/**
 * One "label ........ value" line of an order card: the label on the left, the value pushed to the
 * right edge, with the free space between them.
 */
class LabelValueGapView : LinearLayout {

    private lateinit var labelView: FontableTextView
    private lateinit var valueView: FontableTextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        labelView = FontableTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.base_subtext_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        // Zero width with weight 1 means LinearLayout measures the value first and then gives the
        // label the rest, so a very long value can leave the label little room.
        addView(labelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        valueView = FontableTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.base_normal_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setFont(FontCache.RobotoFont.ROBOTO_MEDIUM)
            gravity = Gravity.END
        }
        addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // The 8 dp start margin keeps a gap even when the label fills its share.
            marginStart = unnamed.DimensionHelper.dpToPx(context, 8)
        })
    }

    /**
     * Null texts show as empty, and neither view is hidden.
     */
    fun setLabelValue(label: CharSequence?, value: CharSequence?) {
        labelView.text = label
        valueView.text = value
    }
}
