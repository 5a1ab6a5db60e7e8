package unnamed

/**
 * The analytics session of the running app: started by the first screen that is shown, and the app
 * events that belong to it (a changed SIM mode, ...). Events are written through Analytics' local
 * record.
 */
object AnalyticsTracker {

    @JvmStatic
    val instance: AnalyticsTracker
        get() = this

    @Volatile
    private var started = false

    fun isStarted(): Boolean = started

    /** Records an event of the session; "onStart" also marks the session as started. */
    fun track(event: String) {
        if (event == "onStart") started = true
        Analytics.logSessionEvent(event)
    }

    /** The driver switched between the standard and the special SIM card mode. */
    fun onSimCardChanged() {
        track("sim_card_changed base=${Preferences.getInt("BASE_GLE", 1)}")
    }
}
