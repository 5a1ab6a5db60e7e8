package unnamed

import android.content.Context

/**
 * dp to pixel conversion, rounded to the nearest pixel.
 */
object DimenConverter {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = DimensionHelper.dpToPx(context, dp)
}
