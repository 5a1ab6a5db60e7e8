package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Builds a solid background with one rounded corner (the others stay square), e.g. the tag in the
 * top right corner of an order card. The rounded corner is cornerSize wide and cornerRadius high.
 */
class ResultColors private constructor(private val context: Context, private val corner: Corner) {

    enum class Corner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
    }

    private var color = 0
    private var cornerRadius = 0
    private var cornerSize = -1

    fun setColor(color: Int): ResultColors = apply { this.color = color }

    /**
     * Vertical radius of the rounded corner, in pixels.
     */
    fun setCornerRadius(radiusPx: Int): ResultColors = apply { cornerRadius = radiusPx }

    /**
     * Horizontal radius of the rounded corner, in pixels; the vertical radius when not set.
     */
    fun setCornerSize(sizePx: Int): ResultColors = apply { cornerSize = sizePx }

    fun build(): Drawable {
        val radii = FloatArray(8)
        val i = corner.ordinal * 2
        radii[i] = (if (cornerSize >= 0) cornerSize else cornerRadius).toFloat()
        radii[i + 1] = cornerRadius.toFloat()
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadii = radii
        }
    }

    companion object {
        @JvmStatic
        fun builder(context: Context, corner: Corner): ResultColors = ResultColors(context, corner)
    }
}
