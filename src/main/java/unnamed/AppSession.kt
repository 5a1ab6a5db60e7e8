package unnamed

/**
 * The taximeter session of the current order: active while the order timer runs (or is paused),
 * which is when the taximeter overlay replaces the order details overlay.
 */
class AppSession private constructor() {

    val isActive: Boolean
        get() = TimerListener.state() != TimerListener.TimerState.STOPPED

    companion object {
        @JvmStatic
        val instance = AppSession()
    }
}
