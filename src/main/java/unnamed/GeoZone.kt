package unnamed

import org.json.JSONObject

/**
 * A work area (geozone) the driver drew and saved: its id, name and outline. [isSelected] marks
 * the one in use.
 *
 * JSON form: {"id", "name", "points": [{"lat", "lng"}, ...], "selected"}.
 */
class GeoZone(
    val id: Int,
    val name: String,
    val points: List<GeoPoint>,
    var isSelected: Boolean = false
) {
    override fun toString(): String = "GeoZone(id=$id, $name, ${points.size} points)"

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): GeoZone {
            val points = ArrayList<GeoPoint>()
            json.optJSONArray("points")?.let { array ->
                for (i in 0 until array.length()) {
                    val point = array.optJSONObject(i) ?: continue
                    points += GeoPoint(point.optDouble("lat"), point.optDouble("lng"))
                }
            }
            return GeoZone(json.optInt("id"), json.optString("name"), points, json.optBoolean("selected", false))
        }
    }
}
