package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Colour lookup for adapters (see ColorResolver).
 */
object ResUtils {
    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
