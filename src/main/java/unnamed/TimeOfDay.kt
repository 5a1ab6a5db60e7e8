package unnamed

import java.util.Locale

/**
 * A time of day given as the number hhmm the server uses in schedules, e.g. 930 is 09:30; the end
 * of the day is 2400 and is shown as 24:00.
 */
class TimeOfDay(private val hhmm: Int) {

    fun hour(): Int = hhmm / 100

    fun minute(): Int = hhmm % 100

    /** "HH:mm", e.g. 930 gives "09:30" and 2400 gives "24:00". */
    fun formated(): String = String.format(Locale.ROOT, "%02d:%02d", hour(), minute())

    override fun toString(): String = formated()
}
