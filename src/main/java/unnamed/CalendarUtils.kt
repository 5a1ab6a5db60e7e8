package unnamed

import java.util.Calendar

/**
 * Calendar helpers. Every calendar made here uses the default time zone and locale.
 */
object CalendarUtils {

    @JvmStatic
    fun createCalendar(): Calendar = Calendar.getInstance()

    /**
     * An independent copy: changing it leaves the original untouched.
     */
    @JvmStatic
    fun copy(calendar: Calendar): Calendar = calendar.clone() as Calendar

    /**
     * Today at 00:00:00.000.
     */
    @JvmStatic
    fun today(): Calendar = createCalendar().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
