package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import unnamed.StyleResources

/**
 * Root layout of the screens that draw under the status and navigation bars. It records the
 * window insets it receives, paints the insetForeground drawable (if any) over the inset strips,
 * and reports every change to insets_callback so the screen can pad its content. A null Rect is
 * reported when the insets are cleared.
 */
open class MScrimInsetsFrameLayout : FrameLayout {

    private var insetForeground: Drawable? = null
    private var insets: Rect? = null
    private val tempRect = Rect()

    /**
     * Called with the current insets (null when none) each time they change.
     */
    var insets_callback: ((Rect?) -> Unit)? = null
        set(value) {
            field = value
            insets?.let { value?.invoke(it) }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, StyleResources.MScrimInsetsFrameLayout, defStyleAttr, 0)
        insetForeground = a.getDrawable(ru.citymobil.cargo.R.styleable.MScrimInsetsFrameLayout_insetForeground)
        a.recycle()
        setWillNotDraw(true)

        ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
            val rect = Rect(
                windowInsets.systemWindowInsetLeft,
                windowInsets.systemWindowInsetTop,
                windowInsets.systemWindowInsetRight,
                windowInsets.systemWindowInsetBottom
            )
            setInsets(if (rect.left == 0 && rect.top == 0 && rect.right == 0 && rect.bottom == 0) null else rect)
            windowInsets
        }
    }

    private fun setInsets(rect: Rect?) {
        insets = rect
        updateWillNotDraw()
        ViewCompat.postInvalidateOnAnimation(this)
        insets_callback?.invoke(rect?.let { Rect(it) })
    }

    private fun updateWillNotDraw() {
        setWillNotDraw(insets == null || insetForeground == null)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val rect = insets ?: return
        val foreground = insetForeground ?: return
        val save = canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        // top, bottom, left and right strips
        tempRect.set(0, 0, width, rect.top)
        foreground.bounds = tempRect
        foreground.draw(canvas)
        tempRect.set(0, height - rect.bottom, width, height)
        foreground.bounds = tempRect
        foreground.draw(canvas)
        tempRect.set(0, rect.top, rect.left, height - rect.bottom)
        foreground.bounds = tempRect
        foreground.draw(canvas)
        tempRect.set(width - rect.right, rect.top, width, height - rect.bottom)
        foreground.bounds = tempRect
        foreground.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        insetForeground?.callback = this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        insetForeground?.callback = null
    }
}
