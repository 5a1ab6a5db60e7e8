package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date formats of the server API: days as "yyyy-MM-dd" and moments as "yyyy-MM-dd HH:mm:ss", both
 * in the session time zone ([Session.timeZone]). A new formatter is made on each call because
 * SimpleDateFormat is not thread-safe.
 */
object ServerDates {

    const val DATE_PATTERN = "yyyy-MM-dd"
    const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Parses the server's day strings, e.g. "b_date": "2024-05-31".
     */
    @JvmStatic
    fun parser(): SimpleDateFormat = SimpleDateFormat(DATE_PATTERN, Locale.US).apply {
        timeZone = Session.timeZone()
        isLenient = false
    }

    @JvmStatic
    fun dateTimeParser(): SimpleDateFormat = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).apply {
        timeZone = Session.timeZone()
        isLenient = false
    }

    @JvmStatic
    fun formatDate(date: Date): String = parser().format(date)

    @JvmStatic
    fun formatDateTime(date: Date): String = dateTimeParser().format(date)

    /**
     * Reads a moment sent either as "yyyy-MM-dd HH:mm:ss", as "yyyy-MM-dd" or as epoch seconds;
     * null when the text is none of these.
     */
    @JvmStatic
    fun parseMoment(text: String?): Date? {
        if (text.isNullOrEmpty()) return null
        text.toLongOrNull()?.let { return Date(it * 1000L) }
        return try {
            dateTimeParser().parse(text)
        } catch (e: Exception) {
            try {
                parser().parse(text)
            } catch (e2: Exception) {
                null
            }
        }
    }
}
