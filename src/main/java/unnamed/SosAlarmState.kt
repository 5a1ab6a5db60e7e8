package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The driver's alarm (SOS) state. ENABLED while an alarm is on (the profile shows the SOS
 * animation), DISABLED otherwise; the profile switches it and the server confirms.
 */
object SosAlarmState {

    enum class State {
        ENABLED,
        DISABLED
    }

    interface Listener {
        fun onStateChanged(new_state: State)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @Volatile
    private var state = State.DISABLED

    fun getState(): State = state

    fun setState(newState: State) {
        if (state == newState) return
        state = newState
        Logger.log("DriverStatus2", "state $newState")
        DriverStatusHolder.post { listeners.forEach { it.onStateChanged(newState) } }
    }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}
