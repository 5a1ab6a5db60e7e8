/*
 * Draws a spinning CircularProgressDrawable centred over the image whenever the view holds no
 * drawable. onDraw starts and sizes the spinner. The spinner's callback points at this view, so
 * each animation frame invalidates it and onDraw runs again, until a drawable arrives or the view
 * is detached.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import ru.citymobil.cargo.R

/**
 * An ImageView that spins a progress indicator in its middle while it has no image, i.e. while a
 * picture is being loaded into it.
 */
class ProgressedImageView : AppCompatImageView {

    private val spinner = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        setColorSchemeColors(ContextCompat.getColor(context, R.color.color_accent))
        // Together with verifyDrawable below, which accepts the spinner, this lets the spinner's
        // frame invalidations redraw this view.
        callback = this@ProgressedImageView
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun isLoading(): Boolean = drawable == null

    override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean =
        who === spinner || super.verifyDrawable(who)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isLoading()) {
            // The side is 40 dp, capped by the view's smaller side. For example, a 100 x 60 px
            // view with 40 dp at 120 px gives size 60, left 20 and top 0.
            val size = unnamed.DimensionHelper.dpToPx(context, 40).coerceAtMost(kotlin.math.min(width, height))
            val left = (width - size) / 2
            val top = (height - size) / 2
            spinner.setBounds(left, top, left + size, top + size)
            // The spinner is started only once, and later frames just draw it.
            if (!spinner.isRunning) spinner.start()
            spinner.draw(canvas)
        } else if (spinner.isRunning) {
            spinner.stop()
        }
    }

    override fun onDetachedFromWindow() {
        // If the view is attached again while still empty, the next onDraw restarts the spinner.
        spinner.stop()
        super.onDetachedFromWindow()
    }
}
