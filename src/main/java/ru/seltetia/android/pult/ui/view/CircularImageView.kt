/*
 * Builds a circular clip path whenever the size changes and applies it around the normal ImageView
 * drawing. The circle sits at the centre of the padded area, with a radius of half its shorter
 * side. With no room the path stays empty, and onDraw then draws without a clip.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

/**
 * An ImageView whose picture is clipped to the largest circle that fits the view (the driver's
 * avatar).
 */
class CircularImageView : AppCompatImageView {

    private val clip = Path()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip.reset()
        // E.g. w=100, h=80 and padding 10 on every side give the centre (50,40) and a radius of
        // min(80,60)/2 = 30.
        val cx = (paddingLeft + w - paddingRight) / 2f
        val cy = (paddingTop + h - paddingBottom) / 2f
        val radius = min(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom) / 2f
        if (radius > 0) clip.addCircle(cx, cy, radius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        if (clip.isEmpty) {
            super.onDraw(canvas)
            return
        }
        // save and restoreToCount undo the clip, so later drawing on the canvas is not clipped.
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
