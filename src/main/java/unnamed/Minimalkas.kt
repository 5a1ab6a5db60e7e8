package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * A guaranteed-minimum zone ("minimalka"): an area on the map where, at the times of its
 * [schedule], an order pays at least the item's price. [isWorking] tells whether one of the
 * items applies right now; the marker sits at [markerPosition], or on the first point of the area.
 *
 * JSON form: {"is_working", "points": [{"lat", "lng"}, ...], "marker": {"lat", "lng"},
 * "schedule": [{"price", "rating" (minimum autopilot rating, 0 = none), "shift_on" (needs an open
 * shift), "no_geozone" (not in geozone mode), "until" (applies until time_to), "time_from",
 * "time_to" (hhmm; 0 and 2400 = the whole day)}]}.
 */
class Minimalkas(
    val points: List<GeoPoint>,
    val markerPosition: GeoPoint?,
    val isWorking: Boolean,
    val schedule: List<ScheduleItem>
) {

    class ScheduleItem(
        val price: Int,
        val rating: Int,
        val shiftOn: Boolean,
        val noGeozone: Boolean,
        val isUntil: Boolean,
        val timeFrom: Int,
        val timeTo: Int
    )

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): Minimalkas {
            val schedule = ArrayList<ScheduleItem>()
            json.optJSONArray("schedule")?.let { array ->
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    schedule += ScheduleItem(
                        item.optInt("price"),
                        item.optInt("rating"),
                        flag(item, "shift_on"),
                        flag(item, "no_geozone"),
                        flag(item, "until"),
                        item.optInt("time_from", 0),
                        item.optInt("time_to", 2400)
                    )
                }
            }
            return Minimalkas(
                points(json.optJSONArray("points")),
                json.optJSONObject("marker")?.let { GeoPoint(it.optDouble("lat"), it.optDouble("lng")) },
                flag(json, "is_working"),
                schedule
            )
        }

        private fun points(array: JSONArray?): List<GeoPoint> {
            if (array == null) return emptyList()
            val result = ArrayList<GeoPoint>(array.length())
            for (i in 0 until array.length()) {
                val point = array.optJSONObject(i) ?: continue
                result += GeoPoint(point.optDouble("lat"), point.optDouble("lng"))
            }
            return result
        }

        private fun flag(json: JSONObject, key: String): Boolean = json.optBoolean(key, false) || json.optInt(key, 0) == 1
    }
}
