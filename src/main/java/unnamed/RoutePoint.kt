package unnamed

import java.util.Locale

/**
 * A time of day kept the way the server sends it: one number hhmm, e.g. 200 is 02:00 and 1830 is
 * 18:30. A value whose hours are outside 0..23 or minutes outside 0..59 (such as the -1 used for
 * "not set") is not valid.
 */
class RoutePoint(private var hhmm: Int) {

    fun value(): Int = hhmm

    fun setValue(value: Int) {
        hhmm = value
    }

    fun setTime(hour: Int, minute: Int) {
        hhmm = hour * 100 + minute
    }

    fun hour(): Int = hhmm / 100

    fun minute(): Int = hhmm % 100

    fun isValid(): Boolean = hhmm >= 0 && hour() in 0..23 && minute() in 0..59

    /** "HH:mm", e.g. 930 gives "09:30"; an invalid value gives "--:--". */
    fun format(): String =
        if (isValid()) String.format(Locale.ROOT, "%02d:%02d", hour(), minute()) else "--:--"

    override fun equals(other: Any?): Boolean = other is RoutePoint && other.hhmm == hhmm

    override fun hashCode(): Int = hhmm

    override fun toString(): String = format()
}
