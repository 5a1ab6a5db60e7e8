/*
 * Fills a rounded track in proportion to progress / max and colours the fill by blending LOW,
 * MIDDLE and HIGH with an ArgbEvaluator in colorFor. Both setters clamp their value and
 * invalidate. onDraw recomputes the shapes from the current size and padding on every pass.
 */
package ru.seltetia.android.pult.ui.view.color_seekbar

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import unnamed.DimensionHelper

/**
 * A rounded horizontal bar showing how far the driver got towards the next level: a grey track
 * with a filled part whose colour runs from red (empty) through orange to green (full).
 */
class LevelProgressView : View {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val evaluator = ArgbEvaluator()
    private val rect = RectF()

    var max: Float = 100f
        set(value) {
            // A non-positive maximum falls back to 100, so the fraction in onDraw stays finite.
            field = if (value > 0f) value else 100f
            invalidate()
        }

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, max)
            invalidate()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Colour of the filled part for a fraction 0..1.
     */
    fun colorFor(fraction: Float): Int {
        // Each half of the range blends one pair of colours. A fraction of 0.25 gives the midpoint
        // of LOW and MIDDLE, 0.5 gives MIDDLE exactly, and 0.75 gives the midpoint of MIDDLE and
        // HIGH.
        val f = fraction.coerceIn(0f, 1f)
        return if (f < 0.5f) {
            evaluator.evaluate(f * 2f, LOW, MIDDLE) as Int
        } else {
            evaluator.evaluate((f - 0.5f) * 2f, MIDDLE, HIGH) as Int
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height defaults to 6 dp plus the vertical padding. The width takes the size the
        // parent spec offers.
        val defaultHeight = DimensionHelper.dpToPx(context, 6) + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(defaultHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // Nothing is drawn when the padding leaves no room.
        if (right <= left || bottom <= top) return
        // A radius of half the height turns the ends into semicircles.
        val radius = (bottom - top) / 2f
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val fraction = progress / max
        if (fraction > 0f) {
            fillPaint.color = colorFor(fraction)
            // For example, a 200 px track with progress 30 of 100 fills the leftmost 60 px.
            rect.set(left, top, left + (right - left) * fraction, bottom)
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
    }

    companion object {
        private val LOW = Color.parseColor("#F44336")
        private val MIDDLE = Color.parseColor("#FF9800")
        private val HIGH = Color.parseColor("#00C853")
    }
}
