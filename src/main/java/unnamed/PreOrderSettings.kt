package unnamed

import org.json.JSONObject

/**
 * Server limits for the pre-orders filter: the longest time range (minutes, a multiple of 30)
 * the driver can pick, and the range a fresh filter starts with. The values come with the driver
 * config ("pre_orders_max_range", "pre_orders_def_range") and are kept in preferences.
 */
object PreOrderSettings {
    private const val KEY_MAX_RANGE = "PRE_ORDERS_MAX_TIME_RANGE"
    private const val KEY_DEFAULT_RANGE = "PRE_ORDERS_DEFAULT_TIME_RANGE"
    private const val DEFAULT_MAX_RANGE = 120
    private const val DEFAULT_RANGE = 60

    /** At least 30 and rounded down to whole half-hours, e.g. 100 gives 90. */
    fun maxTimeRange(): Int = normalize(Preferences.getInt(KEY_MAX_RANGE, DEFAULT_MAX_RANGE))

    /** The stored default range, never above [maxTimeRange]. */
    fun defaultTimeRange(): Int = minOf(normalize(Preferences.getInt(KEY_DEFAULT_RANGE, DEFAULT_RANGE)), maxTimeRange())

    /** Takes the values present in a config object; absent ones stay as they were. */
    fun update(config: JSONObject) {
        if (config.has("pre_orders_max_range")) {
            Preferences.putInt(KEY_MAX_RANGE, config.optInt("pre_orders_max_range", DEFAULT_MAX_RANGE))
        }
        if (config.has("pre_orders_def_range")) {
            Preferences.putInt(KEY_DEFAULT_RANGE, config.optInt("pre_orders_def_range", DEFAULT_RANGE))
        }
    }

    private fun normalize(minutes: Int): Int = maxOf(30, minutes / 30 * 30)
}
