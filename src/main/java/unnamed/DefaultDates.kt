package unnamed

import java.util.Locale

/** The date format of the server: "yyyy-MM-dd HH:mm:ss" in parsing, "yyyy-MM-dd" for days. */
object DefaultDates {
    private val server = ServerPattern()

    fun formatter(): ServerPattern = server

    /** Writes days and reads full server timestamps (or plain days). */
    class ServerPattern internal constructor() {
        private val day = Formatters.Pattern("yyyy-MM-dd", Locale.US)
        private val full = Formatters.Pattern("yyyy-MM-dd HH:mm:ss", Locale.US)

        fun format(value: Any?): String = day.format(value)

        fun parse(text: String?, zone: java.util.TimeZone? = null): java.util.Calendar? =
            full.parse(text, zone) ?: day.parse(text, zone)

        /** Reads [text] written with the UTC offset [offsetMinutes]; -1 means the session zone. */
        fun parse(text: String?, offsetMinutes: Int): java.util.Calendar? =
            parse(text, if (offsetMinutes == -1) null else DateUtils.timeZoneFromOffset(offsetMinutes))
    }
}
