/*
 * Image view built on BaseImageView. It reads optional maximum width and height dimensions from
 * its XML attributes and records the latest adjustViewBounds flag before passing it on to the
 * parent. Measuring is left to the parent's onMeasure.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import kotlin.jvm.JvmOverloads
import unnamed.BaseImageView
import unnamed.StyleResources

class AdjustableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    private var adjustViewBounds = false
    /**
     * Both limits stay at Float.MAX_VALUE when no attributes are given or the attribute is absent.
     */
    private var maxHeight: Float = Float.MAX_VALUE
    private var maxWidth: Float = Float.MAX_VALUE

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleResources.AdjustableImageView)
            maxWidth = a.getDimension(
                1,
                Float.MAX_VALUE
            )
            maxHeight = a.getDimension(
                0,
                Float.MAX_VALUE
            )
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        this.adjustViewBounds = adjustViewBounds
        super.setAdjustViewBounds(adjustViewBounds)
    }
}
