package unnamed

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * The server-synchronised clock. The offset between the server clock and the device clock is
 * learned from the Date header of every server answer ([RequestExecutor] calls [updateServerTime]);
 * until the first answer arrives the device clock is used as it is.
 */
class Session private constructor() {

    companion object {

        /**
         * Differences up to this size are treated as the one-second resolution of the Date header
         * and network delay, not as clock drift.
         */
        private const val TOLERANCE_MS = 2000L

        @Volatile
        private var offsetMs = 0L

        /**
         * Records the server time read from an answer that arrived at [receivedAt] (device clock).
         */
        @JvmStatic
        fun updateServerTime(serverMillis: Long, receivedAt: Long = System.currentTimeMillis()) {
            val newOffset = serverMillis - receivedAt
            if (abs(newOffset - offsetMs) > TOLERANCE_MS) {
                offsetMs = newOffset
            }
        }

        /**
         * Server time in milliseconds since the epoch.
         */
        @JvmStatic
        fun serverTime(): Long = System.currentTimeMillis() + offsetMs

        @JvmStatic
        fun currentTimeMillis(): Long = serverTime()

        /**
         * A new calendar set to the server time in the session time zone.
         */
        @JvmStatic
        fun currentCalendar(): Calendar = Calendar.getInstance(timeZone()).apply {
            timeInMillis = serverTime()
        }

        @JvmStatic
        fun now(): Calendar = currentCalendar()

        /**
         * The time zone the app shows and sends times in: the device's.
         */
        @JvmStatic
        fun timeZone(): TimeZone = TimeZone.getDefault()

        @JvmStatic
        fun getTimeZone(): TimeZone = timeZone()

        @JvmStatic
        fun locale(): Locale = Locale.getDefault()
    }
}
