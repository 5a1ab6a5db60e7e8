package unnamed

import java.util.TimeZone

/** The time zone of the driver's city (the session time zone). */
object TimeStamp {
    @Suppress("FunctionName")
    fun get_local_city_tmz(): TimeZone = Session.timeZone()
}
