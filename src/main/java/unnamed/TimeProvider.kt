package unnamed

import java.util.TimeZone

/** The clock of the order screens: the server-synchronised time and the driver's city time zone. */
object TimeProvider {

    /** Server time in milliseconds. */
    fun now(): Long = Session.serverTime()

    fun currentMillis(): Long = Session.serverTime()

    val zone: TimeZone
        get() = Session.timeZone()

    fun zone(): TimeZone = Session.timeZone()

    fun timeZone(): TimeZone = Session.timeZone()
}
