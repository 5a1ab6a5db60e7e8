package unnamed

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The timer of a cargo (GF) order: it counts the order time from its start, and separately the
 * time the driver put it on pause. Listeners get a tick once a second while the timer runs or is
 * paused, and each change of its state. The timer state is kept in preferences, so it survives a
 * restart of the app.
 *
 * When the order ends the driver confirms the extra time to bill ([submitExtraTime]).
 */
object TimerListener {

    enum class TimerState {
        STOPPED,
        RUNNING,
        ON_PAUSE
    }

    /** Who started the timer. */
    interface StartSource {
        /** True when the driver started it by hand. */
        val isManual: Boolean
    }

    interface Listener {
        fun onTimerTick(state: TimerState, totalSecs: Long, onPauseSecs: Long)

        fun onTimerStateChanged(state: TimerState)
    }

    private const val KEY_STATE = "GF_TIMER_STATE"
    private const val KEY_STARTED_AT = "GF_TIMER_STARTED_AT"
    private const val KEY_PAUSED_AT = "GF_TIMER_PAUSED_AT"
    private const val KEY_PAUSE_TOTAL = "GF_TIMER_PAUSE_TOTAL_MS"
    private const val KEY_MANUAL = "GF_TIMER_MANUAL_START"

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var ticking = false

    @JvmStatic
    val instance: TimerListener
        get() = this

    private val tick = object : Runnable {
        override fun run() {
            if (!ticking) return
            val state = state()
            if (state != TimerState.STOPPED) {
                val total = totalOrderTime()
                val pause = totalPauseTime()
                listeners.forEach { it.onTimerTick(state, total, pause) }
            }
            handler.postDelayed(this, 1000L)
        }
    }

    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
        if (!ticking) {
            ticking = true
            handler.post(tick)
        }
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            ticking = false
            handler.removeCallbacks(tick)
        }
    }

    fun state(): TimerState =
        TimerState.values().getOrNull(Preferences.getInt(KEY_STATE, TimerState.STOPPED.ordinal)) ?: TimerState.STOPPED

    /** Whether the running timer was started by the driver by hand. */
    fun isManualStart(): Boolean = Preferences.getBoolean(KEY_MANUAL, false)

    /** Starts the timer from zero; a timer already running or paused is left as it is. */
    fun startTimer(source: StartSource) {
        if (state() != TimerState.STOPPED) return
        Preferences.putLong(KEY_STARTED_AT, System.currentTimeMillis())
        Preferences.putLong(KEY_PAUSE_TOTAL, 0L)
        Preferences.remove(KEY_PAUSED_AT)
        Preferences.putBoolean(KEY_MANUAL, source.isManual)
        setState(TimerState.RUNNING)
    }

    fun pause() {
        if (state() != TimerState.RUNNING) return
        Preferences.putLong(KEY_PAUSED_AT, System.currentTimeMillis())
        setState(TimerState.ON_PAUSE)
    }

    fun resume() {
        if (state() != TimerState.ON_PAUSE) return
        val pausedAt = Preferences.getLong(KEY_PAUSED_AT, System.currentTimeMillis())
        Preferences.putLong(KEY_PAUSE_TOTAL, Preferences.getLong(KEY_PAUSE_TOTAL, 0L) + (System.currentTimeMillis() - pausedAt))
        Preferences.remove(KEY_PAUSED_AT)
        setState(TimerState.RUNNING)
    }

    /** Pause while running, resume while paused (the notification's single button). */
    fun togglePause() {
        when (state()) {
            TimerState.RUNNING -> pause()
            TimerState.ON_PAUSE -> resume()
            TimerState.STOPPED -> {}
        }
    }

    fun stop() {
        Preferences.remove(KEY_STARTED_AT)
        Preferences.remove(KEY_PAUSED_AT)
        Preferences.remove(KEY_PAUSE_TOTAL)
        Preferences.remove(KEY_MANUAL)
        setState(TimerState.STOPPED)
    }

    /** Seconds since the timer started, pauses included; 0 when stopped. */
    fun totalOrderTime(): Long {
        if (state() == TimerState.STOPPED) return 0L
        val startedAt = Preferences.getLong(KEY_STARTED_AT, 0L)
        if (startedAt <= 0L) return 0L
        return maxOf(0L, (System.currentTimeMillis() - startedAt) / 1000L)
    }

    /** Seconds spent on pause, the current pause included. */
    fun totalPauseTime(): Long {
        if (state() == TimerState.STOPPED) return 0L
        var pauseMs = Preferences.getLong(KEY_PAUSE_TOTAL, 0L)
        if (state() == TimerState.ON_PAUSE) {
            pauseMs += System.currentTimeMillis() - Preferences.getLong(KEY_PAUSED_AT, System.currentTimeMillis())
        }
        return maxOf(0L, pauseMs / 1000L)
    }

    /** Whole minutes of work so far: the order time without the pauses. */
    fun currentMinutes(): Int = ((totalOrderTime() - totalPauseTime()) / 60L).toInt()

    /**
     * Sends the extra minutes to bill for the current order. Returns false (and sends nothing)
     * when there is no current order or the minutes are not positive; otherwise [callback] gets
     * the outcome on the main thread: success, or false with the error to show (null when the
     * server could not be reached or gave no known error).
     */
    fun submitExtraTime(minutes: Int, callback: (Boolean, ErrorCatalog.ErrorInfo?) -> Unit): Boolean {
        val order = OrderHolder.getCurrentOrder() ?: return false
        if (minutes <= 0) return false
        val call = ApiEndpoints.call("api/order_extra_time", RequestType.ORDER_DETAILS) {
            addParam("order_id", order.id)
            addParam("minutes", minutes)
        }
        RequestExecutor.execute(call, { json: JSONObject ->
            callback(json.optInt("status") == 1, null)
        }, { _: HttpCall, _: IOException? ->
            callback(false, null)
        })
        return true
    }

    private fun setState(state: TimerState) {
        Preferences.putInt(KEY_STATE, state.ordinal)
        listeners.forEach { it.onTimerStateChanged(state) }
    }
}
