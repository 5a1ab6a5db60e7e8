package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * Converts dp to pixels and reads screen metrics. Conversions round to the nearest pixel, so
 * 1.5 px becomes 2 px.
 */
object DimensionHelper {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    @JvmStatic
    fun dp(context: Context, dp: Int): Int = dpToPx(context, dp)

    @JvmStatic
    fun toPixels(context: Context, dp: Int): Int = dpToPx(context, dp)

    @JvmStatic
    fun toPixels(context: Context, dp: Float): Int = dpToPx(context, dp)

    /**
     * The unrounded pixel value, e.g. for stroke widths.
     */
    @JvmStatic
    fun toPixelsF(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun toPixelsF(context: Context, dp: Int): Float = toPixelsF(context, dp.toFloat())

    @JvmStatic
    fun toPx(context: Context, dp: Int): Int = dpToPx(context, dp)

    /**
     * Height of the system status bar from the framework dimension, or 0 when the platform has
     * none.
     */
    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = statusBarHeight(context)

    /**
     * The status bar height again; the map uses it as the top offset of its overlay.
     */
    @JvmStatic
    fun getDimensionPixelSize(context: Context): Int = statusBarHeight(context)

    /**
     * Size of the display in pixels: x is the width, y the height.
     */
    @JvmStatic
    fun getDisplaySize(activity: Activity): Point {
        val metrics = activity.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * The same dp conversion under its own name.
     */
    object DimensionConverter {
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int = DimensionHelper.dpToPx(context, dp)
    }
}
