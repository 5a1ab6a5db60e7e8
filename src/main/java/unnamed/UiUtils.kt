package unnamed

import android.content.Context

/**
 * dp to pixel conversion for the order card, rounded to the nearest pixel.
 */
object UiUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = DimensionHelper.dpToPx(context, dp)
}
