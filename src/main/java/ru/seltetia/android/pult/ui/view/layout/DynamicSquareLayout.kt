/*
 * Lays out a FrameLayout as a square. The side is the smaller of the offered width and height,
 * capped by an optional maximum and then raised to an optional minimum, both read from layout
 * attributes. onMeasure measures the children with that exact side. onLayout writes computeSide's
 * result into layoutParams when the final box is not square.
 */
package ru.seltetia.android.pult.ui.view.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import unnamed.StyleResources

class DynamicSquareLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var maxSize: Int = 0
    private var minSize: Int = 0

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, StyleResources.DynamicSquareLayout)
            // A missing attribute gives -1, and without attrs both bounds stay 0, so the checks
            // below skip them.
            maxSize = ta.getDimensionPixelSize(0, -1)
            minSize = ta.getDimensionPixelSize(1, -1)
            ta.recycle()
        }
    }

    fun computeSide(width: Int, height: Int): Int {
        var side = width.coerceAtMost(height)
        // The cap applies only when maxSize is positive and not above the side. The minimum is
        // checked afterwards, so it wins when it is larger. Example: 300x500 with max 200 and min
        // 250 gives 300, then 200, then 250.
        if (maxSize in 1..side) {
            side = maxSize
        }

        if (minSize > 0 && side < minSize) {
            side = minSize
        }

        return side
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val newWidth = right - left
        val newHeight = bottom - top

        if (newWidth != newHeight) {
            val newSide = computeSide(newHeight, newWidth)

            layoutParams.height = newSide
            layoutParams.width = newSide
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var side = widthSize.coerceAtMost(heightSize)

        if (maxSize in 1..side) {
            side = maxSize
        }

        if (minSize > 0 && side < minSize) {
            side = minSize
        }

        val newMeasureSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY)
        super.onMeasure(newMeasureSpec, newMeasureSpec)

        setMeasuredDimension(side, side)
    }
}
