package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Formats the calendar's moment with this date pattern (for example "HH:mm"), in the calendar's
 * own time zone and the app language.
 */
fun String.format(calendar: Calendar): String {
    val formatter = SimpleDateFormat(this, LocaleHelper.getLocale())
    formatter.timeZone = calendar.timeZone
    return formatter.format(calendar.time)
}
