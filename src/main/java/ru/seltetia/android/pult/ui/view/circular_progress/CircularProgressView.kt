/*
 * Draws one arc with a round-capped stroke, either from the animator's phase (indeterminate) or
 * from progress / maxProgress. The animator runs only while isIndeterminate is true, the view is
 * attached and its own visibility is VISIBLE. updateAnimation re-evaluates this on attach, on the
 * view's own visibility changes and on mode switches, and detaching cancels it. setProgress and
 * setProgressMax both leave indeterminate mode.
 */
package ru.seltetia.android.pult.ui.view.circular_progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import unnamed.DimensionHelper
import unnamed.StyleResources
import kotlin.math.min

/**
 * A round progress indicator. Indeterminate (the default) it shows a rotating arc that grows and
 * shrinks while the view is visible and attached; determinate it shows progress / maxProgress of
 * the circle, starting at the top.
 */
class CircularProgressView : View {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()

    /**
     * Non-null while the spin animation runs; startAnimation checks it so a second animator is not
     * created.
     */
    private var animator: ValueAnimator? = null
    /** 0..1 position in one spin cycle of the indeterminate animation. */
    private var phase = 0f

    var color: Int = 0
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    var thickness: Float = 0f
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }

    var isIndeterminate: Boolean = true
        set(value) {
            field = value
            updateAnimation()
            invalidate()
        }

    var maxProgress: Float = 100f
        set(value) {
            // A zero or negative value falls back to 100, which keeps the division in onDraw
            // finite.
            field = if (value > 0f) value else 100f
            invalidate()
        }

    var progress: Float = 0f
        set(value) {
            // Clamped against maxProgress as it is at the time of setting. For example, 150 with a
            // maximum of 100 becomes 100.
            field = value.coerceIn(0f, maxProgress)
            invalidate()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, StyleResources.CircularProgressView, defStyleAttr, 0)
        color = a.getColor(R.styleable.CircularProgressView_cpv_color, ContextCompat.getColor(context, R.color.color_accent))
        thickness = a.getDimension(R.styleable.CircularProgressView_cpv_thickness, DimensionHelper.dpToPx(context, 3).toFloat())
        // maxProgress is read before progress, so the XML progress is clamped against the XML
        // maximum rather than the default.
        maxProgress = a.getFloat(R.styleable.CircularProgressView_cpv_maxProgress, 100f)
        progress = a.getFloat(R.styleable.CircularProgressView_cpv_progress, 0f)
        // Setting this runs updateAnimation, which stops the animator here because the view is not
        // attached yet. The spin starts in onAttachedToWindow.
        isIndeterminate = a.getBoolean(R.styleable.CircularProgressView_cpv_indeterminate, true)
        a.recycle()
    }

    /**
     * Switches to determinate mode with the given maximum (e.g. a countdown length).
     */
    fun setProgressMax(max: Long) {
        maxProgress = max.toFloat()
        isIndeterminate = false
    }

    /**
     * Switches to determinate mode showing value out of the maximum.
     */
    fun setProgress(value: Long) {
        isIndeterminate = false
        progress = value.toFloat()
    }

    fun startAnimation() {
        // When called directly, this starts the spin regardless of attachment or visibility. Only
        // an existing animator or determinate mode prevents it.
        if (animator != null || !isIndeterminate) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = SPIN_DURATION_MS
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    private fun updateAnimation() {
        if (isIndeterminate && isAttachedToWindow && visibility == VISIBLE) startAnimation() else stopAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only the view's own visibility counts, matching the check in updateAnimation, so hiding
        // a parent leaves the animator running.
        if (changedView === this) updateAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val default = DimensionHelper.dpToPx(context, 48)
        val w = resolveSize(default, widthMeasureSpec)
        val h = resolveSize(default, heightMeasureSpec)
        // The view is a square on the smaller resolved side. For example, width EXACTLY 100 px and
        // height AT_MOST 300 px with a 144 px default give w 100, h 144 and side 100.
        val side = min(w, h)
        setMeasuredDimension(side, side)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the arc path, so insetting by half its width keeps the whole
        // stroke inside the padding.
        val inset = thickness / 2f
        bounds.set(
            paddingLeft + inset,
            paddingTop + inset,
            width - paddingRight - inset,
            height - paddingBottom - inset
        )
        if (isIndeterminate) {
            // The arc turns once per cycle and its length swings between 20° and 280°.
            val swing = if (phase < 0.5f) phase * 2f else (1f - phase) * 2f
            // At phase 0.25, swing is 0.5, sweep is 150° and start is 90°. The sweep peaks at 280°
            // at phase 0.5 and falls back toward 20° as phase nears 1.
            val sweep = 20f + 260f * swing
            val start = phase * 720f - 90f
            canvas.drawArc(bounds, start, sweep, false, paint)
        } else {
            val sweep = 360f * (progress / maxProgress)
            // In Canvas angles, -90° is the top and angles run clockwise. For example, progress 25
            // of 100 draws a 90° quarter.
            canvas.drawArc(bounds, -90f, sweep, false, paint)
        }
    }

    companion object {
        private const val SPIN_DURATION_MS = 1500L
    }
}
