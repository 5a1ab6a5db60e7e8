/*
 * Classifies a time against the session's current day by comparing day numbers counted in the
 * session calendar's time zone.
 */
package unnamed

import java.util.Calendar

/** Whether a time is today, tomorrow or another day (by the server clock). */
object TimeHelper {
    enum class DayRelation {
        YESTERDAY,
        TODAY,
        TOMORROW,
        OTHER
    }

    fun dayRelation(time: Calendar): DayRelation {
        val today = Session.currentCalendar()
        val day = Calendar.getInstance(today.timeZone).apply { timeInMillis = time.timeInMillis }
        fun dayIndex(c: Calendar): Long {
            val offset = c.timeZone.getOffset(c.timeInMillis)
            // The offset makes the index turn over at local midnight: at UTC+3, 22:30 UTC becomes
            // 01:30 the next local day, one index higher.
            return Math.floorDiv(c.timeInMillis + offset, 86_400_000L)
        }
        return when (dayIndex(day) - dayIndex(today)) {
            -1L -> DayRelation.YESTERDAY
            0L -> DayRelation.TODAY
            1L -> DayRelation.TOMORROW
            else -> DayRelation.OTHER
        }
    }
}
