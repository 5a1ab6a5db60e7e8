package unnamed

/** Formats of the reservation screens and of the dates sent to the server. */
object Dates {
    private val time = Formatters.Pattern("HH:mm")
    private val date = Formatters.Pattern("EEE, d MMMM")
    private val fullDate = Formatters.Pattern("d MMMM yyyy")

    fun timeFormatter(): Formatters.Pattern = time

    fun dateFormatter(): Formatters.Pattern = date

    fun fullDateFormatter(): Formatters.Pattern = fullDate

    /** Server dates ("yyyy-MM-dd"). */
    fun formatter(): unnamed.DefaultDates.ServerPattern = unnamed.DefaultDates.formatter()

    /** The server's date format. */
    object DefaultDates {
        fun formatter(): unnamed.DefaultDates.ServerPattern = unnamed.DefaultDates.formatter()
    }
}
