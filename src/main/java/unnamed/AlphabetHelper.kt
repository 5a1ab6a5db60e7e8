package unnamed

import android.content.Context

/**
 * The letter of a route point (A for the first one, B for the next, ...).
 */
object AlphabetHelper {
    @JvmStatic
    fun getAlphabetChar(context: Context, position: Int): Char = FormatUtils.getAlphabetChar(context, position)
}
