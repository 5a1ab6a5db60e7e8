package unnamed

import android.os.SystemClock
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads the drivers queue of the work zone the driver stands in (api/drivers_queue) into
 * AppConfig.QueueSource, which tells the map tab, the queue overlay and the queue screen.
 *
 * Answer: {"status": 1, "queue": {"name": "<zone>", "drivers": [DriverQueue, ...], "active": 0/1,
 * "timer": <seconds>}}; without "queue" the driver stands in none and the queue is cleared.
 * "active" tells that the queue is handing out orders now, "timer" how many seconds are left until
 * it moves on (0: no countdown). The background service asks every
 * [PERIOD_MS]; a screen may ask at once with [refresh]. [QueueListener]s hear every answer.
 */
object DriversQueueLoader {

    const val PERIOD_MS = 30_000L

    private val loading = AtomicBoolean(false)
    private val listeners = CopyOnWriteArrayList<QueueListener>()

    /** Whether the queue is handing out orders now (from the last answer). */
    @Volatile
    var isActive: Boolean = false
        private set

    /** When the countdown of the last answer ends (elapsed realtime, ms); 0 without one. */
    @Volatile
    private var timerEndsAt = 0L

    /** Seconds left of the queue's countdown; 0 when there is none or it ran out. */
    fun secondsLeft(): Long {
        val end = timerEndsAt
        if (end == 0L) return 0L
        return ((end - SystemClock.elapsedRealtime()) / 1000L).coerceAtLeast(0L)
    }

    fun addListener(listener: QueueListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: QueueListener) {
        listeners.remove(listener)
    }

    /** Asks the server for the queue, unless a request is already on its way. */
    fun refresh() {
        if (!AccountManager.isRegistered || !loading.compareAndSet(false, true)) return
        RequestExecutor.execute(ApiEndpoints.driversQueue(), { json: JSONObject ->
            loading.set(false)
            if (json.optInt("status") == 1) apply(json.optJSONObject("queue"))
        }, { _, _ ->
            loading.set(false)
        })
    }

    private fun apply(queue: JSONObject?) {
        val source = AppConfig.QueueSource
        isActive = queue != null && (queue.optBoolean("active", false) || queue.optInt("active") == 1)
        val timer = queue?.optLong("timer", 0L) ?: 0L
        timerEndsAt = if (timer > 0) SystemClock.elapsedRealtime() + timer * 1000L else 0L
        if (queue == null) {
            if (source.isReady) source.clear()
        } else {
            val array = queue.optJSONArray("drivers")
            val drivers = if (array == null) emptyList() else
                (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { DriverQueue.fromJson(it) } }
            val reload = !source.isReady || source.queueName() != queue.optString("name")
            source.update(AppConfig.QueueSource.Queue(queue.optString("name"), drivers), reload)
        }
        listeners.forEach { it.onUpdate() }
    }
}
