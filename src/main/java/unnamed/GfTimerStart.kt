package unnamed

/**
 * Start of the cargo (GF) order timer asked for by the driver by hand, after the timer failed to
 * start on its own.
 */
object GfTimerStart : TimerListener.StartSource {
    override val isManual: Boolean
        get() = true

    override fun toString(): String = "manual"
}
