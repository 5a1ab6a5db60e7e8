package unnamed

import java.util.Calendar

/** Formats message times: the time alone for today, the date and time for other days. */
object DateFormatter {
    fun format(formatters: Formatters, date: Calendar?): String {
        if (date == null) return ""
        return if (DateUtils.getDayRelation(date) == DateUtils.DayRelation.TODAY) {
            formatters.timeFormatter().format(date)
        } else {
            Formatters.dateTimeFormat().format(date)
        }
    }
}
