/*
 * Converts between timestamps, Calendars and compact time values. Times of day are packed as hhmm
 * integers, weekdays are renumbered from Calendar's Sunday=1 scheme, and minute offsets become GMT
 * custom time zones.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

object DateUtils {
    /**
     * DD is the day-in-year pattern, zero-padded to at least two digits.
     */
    val dayOfYearFormat = SimpleDateFormat("DD", LocaleHelper.getLocale())
    enum class DayRelation {
        TODAY,
        TOMORROW,
        YESTERDAY,
        UNKNOWN
    }
    /**
     * 9:05 packs to 905, and splitTime turns 905 back into (9, 5).
     */
    fun toHhmm(h: Int, m: Int): Int {
        return h * 100 + m
    }

    /**
     * -1 keeps the default zone from Calendar.getInstance; any other value is taken as minutes
     * from GMT.
     */
    fun toCalendar(timestamp: Long, timeozone_offset: Int = -1): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        if (timeozone_offset != -1) {
            calendar.timeZone = timeZoneFromOffset(timeozone_offset)
        }
        return calendar
    }

    fun getDayRelation(date: Calendar): DayRelation {
        val today = Session.currentCalendar()
        val currentYear = today.get(Calendar.YEAR)
        val year = date.get(Calendar.YEAR)
        val currentDay = today.get(Calendar.DAY_OF_YEAR)
        val day = date.get(Calendar.DAY_OF_YEAR)

        // Adjacent years are bridged by the earlier year's length. If today is 31 Dec (day 365 of
        // a 365-day year) and date is 1 Jan, the result is 365 - (1 + 365) = -1, which is
        // TOMORROW. Larger year gaps give Int.MIN_VALUE and so UNKNOWN.
        val dayDiff = if (year != currentYear) {
            val yearDiff = year - currentYear
            when (yearDiff) {
                1 -> {
                    val dayIncrease = today.getActualMaximum(Calendar.DAY_OF_YEAR)
                    val deltaDay = day + dayIncrease
                    currentDay - deltaDay
                }
                -1 -> {
                    val dayIncrease = date.getActualMaximum(Calendar.DAY_OF_YEAR)
                    val deltaDay = currentDay + dayIncrease
                    deltaDay - day
                }
                else -> Int.MIN_VALUE
            }
        } else {
            currentDay - day
        }

        return when (dayDiff) {
            0 -> DayRelation.TODAY
            1 -> DayRelation.YESTERDAY
            -1 -> DayRelation.TOMORROW
            else -> DayRelation.UNKNOWN
        }
    }

    fun timeZoneFromOffset(offset_min: Int): TimeZone {
        // Kotlin division truncates toward zero, so -330 splits into -5 and -30, takes prefix '-'
        // and builds the id GMT-530.
        val offSetHours = offset_min / 60
        val offSetMinutes = offset_min % 60
        val prefix = if (offSetHours >= 0 && offSetMinutes >= 0) {
            '+'
        } else {
            '-'
        }
        // the sign is carried by the prefix only
        val minutes = if (abs(offSetMinutes) < 10) {
            "0${abs(offSetMinutes)}"
        } else {
            abs(offSetMinutes).toString()
        }
        val offset = "GMT$prefix${abs(offSetHours)}$minutes"
        return TimeZone.getTimeZone(offset)
    }

    fun getHhmm(calendar: Calendar): Int {
        return toHhmm(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
    }

    fun splitTime(time: Int): Pair<Int, Int> {
        val hhForDns = time / 100
        val mmForDns = time % 100
        return Pair(hhForDns, mmForDns)
    }

    fun nextDay(day: Int): Int {
        return if (day == 7) {
            1
        } else {
            day + 1
        }
    }

    fun getMondayBasedDay(calendar: Calendar): Int {
        // Returns 0 for Monday through 5 for Saturday, and 6 for Sunday.
        return when (val sundayBasedDay = calendar.get(Calendar.DAY_OF_WEEK)) {
            1 -> 6
            else -> sundayBasedDay - 2
        }
    }

    fun getIsoWeekday(calendar: Calendar): Int {
        // Sunday maps to 7 and Monday to 1.
        val sundayDay = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return if (sundayDay == 0) {
            7
        } else {
            sundayDay
        }
    }

    fun isTimeInRange(time: Int, from: Int, to: Int): Boolean {
        // from > to means the window wraps past midnight. A window of 2200 to 0600 accepts 2300
        // and 0500, and both bounds are inclusive.
        return if (from > to) {
            time in from until 2401 || time in 0..to
        } else {
            time in from..to
        }
    }
}
