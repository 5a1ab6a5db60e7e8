package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The date and time formats of the app. Each [Pattern] formats a Calendar, a Date or a time in
 * milliseconds, by default in the session (city) time zone, and parses server dates.
 */
class Formatters private constructor() {

    /** One date/time pattern. Formatting and parsing create their own SimpleDateFormat, so it is thread-safe. */
    class Pattern(private val pattern: String, private val locale: Locale? = null) {

        private fun formatter(zone: TimeZone?, locale: Locale?): SimpleDateFormat {
            val f = SimpleDateFormat(pattern, locale ?: this.locale ?: LocaleHelper.getLocale())
            f.timeZone = zone ?: TimeProvider.zone
            return f
        }

        private fun toDate(value: Any?): Date? = when (value) {
            null -> null
            is Calendar -> value.time
            is Date -> value
            is Number -> Date(value.toLong())
            else -> null
        }

        /** [value] (a Calendar, Date or time in ms) in [zone]; "" for null or an unknown value. */
        fun format(value: Any?, zone: TimeZone? = null): String {
            val date = toDate(value) ?: return ""
            return formatter(zone, null).format(date)
        }

        /** [value] written in the language of [locale], in the session time zone. */
        fun format(value: Any?, locale: Locale): String {
            val date = toDate(value) ?: return ""
            return formatter(null, locale).format(date)
        }

        /** Reads [text] in [zone]; null when it does not match the pattern. */
        fun parse(text: String?, zone: TimeZone? = null): Calendar? {
            if (text.isNullOrEmpty()) return null
            return try {
                val date = formatter(zone, Locale.US).parse(text) ?: return null
                Calendar.getInstance(zone ?: TimeProvider.zone).apply { time = date }
            } catch (e: ParseException) {
                null
            }
        }
    }

    private val time = Pattern("HH:mm")
    private val date = Pattern("dd.MM.yyyy")

    fun timeFormatter(): Pattern = time

    fun dateFormatter(): Pattern = date

    companion object {
        @JvmStatic
        val instance = Formatters()

        /** "14:05" */
        @JvmField
        val hh_mm = Pattern("HH:mm")

        private val dateTime = Pattern("dd.MM.yyyy HH:mm")
        private val shortDate = Pattern("d MMM")
        private val orderDate = Pattern("d MMMM, HH:mm")

        fun dateFormatter(): Pattern = instance.dateFormatter()

        fun timeFormatter(): Pattern = instance.timeFormatter()

        fun timeFormat(): Pattern = hh_mm

        /** The short day form used next to times ("5 Jan"). */
        fun dateFormat(): Pattern = shortDate

        fun dateTimeFormat(): Pattern = dateTime

        fun orderDateFormatter(): Pattern = orderDate
    }
}
