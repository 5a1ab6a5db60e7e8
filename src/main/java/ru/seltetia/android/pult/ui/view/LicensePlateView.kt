/*
 * Draws a plate as a horizontal LinearLayout: a GradientDrawable frame (white fill, 1 dp black
 * stroke, 3 dp corners) around three children built in code, namely the number, a thin black
 * divider View and the smaller region text. setNumber is the only way to change the plate, and it
 * shows or hides the region and the divider together.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import unnamed.DimensionHelper
import unnamed.FontCache

/**
 * The car's registration plate drawn like a real one: the number, a divider and the region code
 * in a white frame with a black border. Without a region only the number is shown.
 */
class LicensePlateView : LinearLayout {

    private lateinit var numberView: FontableTextView
    private lateinit var dividerView: View
    private lateinit var regionView: FontableTextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The same 1 dp value is the frame's stroke width and the divider's width, so the divider
        // is as thick as the border.
        val stroke = DimensionHelper.dpToPx(context, 1)
        val padH = DimensionHelper.dpToPx(context, 6)
        val padV = DimensionHelper.dpToPx(context, 2)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            setStroke(stroke, Color.BLACK)
            cornerRadius = DimensionHelper.dpToPx(context, 3).toFloat()
        }
        numberView = FontableTextView(context).apply {
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setFont(FontCache.RobotoFont.ROBOTO_MONO_BOLD)
            setPadding(padH, padV, padH, padV)
        }
        addView(numberView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        dividerView = View(context).apply { setBackgroundColor(Color.BLACK) }
        // MATCH_PARENT height stretches the divider to the row's height, which the taller 14 sp
        // number sets, so the divider meets the top and bottom border.
        addView(dividerView, LayoutParams(stroke, LayoutParams.MATCH_PARENT))
        regionView = FontableTextView(context).apply {
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setFont(FontCache.RobotoFont.ROBOTO_MONO_BOLD)
            setPadding(padH, padV, padH, padV)
        }
        addView(regionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The layout preview shows a full plate with a region instead of an empty frame.
        if (isInEditMode) setNumber("A123BC", "77")
    }

    /**
     * The plate's main part (e.g. "A123BC") and its region code (e.g. "77", may be empty).
     */
    fun setNumber(number: String, region: String) {
        numberView.text = number
        regionView.text = region
        // GONE takes the region and divider out of the layout, so the frame closes right after the
        // number: setNumber("A123BC", "") shows only the number with no trailing divider line.
        val regionVisibility = if (region.isEmpty()) View.GONE else View.VISIBLE
        regionView.visibility = regionVisibility
        dividerView.visibility = regionVisibility
    }
}
