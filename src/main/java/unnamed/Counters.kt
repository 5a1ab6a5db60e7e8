package unnamed

/** The menu badge counters (the same counters as DriverStatusHolder.Counters). */
object Counters {
    val logistMessages: DriverStatusHolder.Counters.Counter
        get() = DriverStatusHolder.Counters.logistMessages
}
