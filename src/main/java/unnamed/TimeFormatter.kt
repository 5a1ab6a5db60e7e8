/*
 * Passes duration formatting straight to NumberFormatter.TimeFormatter.formatShortDuration; the
 * object itself, its Java-static instance and the nested Duration object are three equal ways to
 * reach that call.
 */
package unnamed

import android.content.Context

/** Durations written for the driver ("5 min", "~2.5 h", ...), see NumberFormatter.TimeFormatter. */
object TimeFormatter {

    @JvmStatic
    val instance: TimeFormatter
        get() = this

    fun formatShortDuration(context: Context, seconds: Int): String =
        NumberFormatter.TimeFormatter.formatShortDuration(context, seconds)

    object Duration {
        fun formatShortDuration(context: Context, seconds: Int): String =
            NumberFormatter.TimeFormatter.formatShortDuration(context, seconds)
    }
}
