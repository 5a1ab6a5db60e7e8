package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Colour lookup for the order card (see ColorResolver).
 */
object ResourceUtils {
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
