package unnamed

import org.json.JSONObject

/**
 * One line of the driver's statistics: what is counted (e.g. cash orders, minutes online), how
 * many there were and the points they gave in the driver's rating.
 *
 * JSON form: {"name", "count", "points"}.
 */
class Statistic(val name: String, val count: Int, val points: Double) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): Statistic =
            Statistic(json.optString("name"), json.optInt("count"), json.optDouble("points", 0.0))
    }
}
