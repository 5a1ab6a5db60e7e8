package unnamed

/** Formats of the motivation periods. */
object DateFormatters {
    private val sameDay = Formatters.Pattern("HH:mm")
    private val range = Formatters.Pattern("d MMM HH:mm")
    private val date = Formatters.Pattern("d MMM")

    /** For a period within one day: only the times. */
    fun sameDayFormatter(): Formatters.Pattern = sameDay

    /** For a period over several days: day and time. */
    fun rangeFormatter(): Formatters.Pattern = range

    fun dateFormatter(): Formatters.Pattern = date
}
