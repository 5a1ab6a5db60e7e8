package unnamed

import org.json.JSONObject

/**
 * Another driver shown on the drivers map: where the car is, its car class and whether it is a
 * branded car.
 *
 * JSON form: {"id", "lat", "lng", "type_auto_id", "brend"}.
 */
class MapDriver(
    val id: Long,
    val curLoc: GeoPoint,
    val typeAutoId: Int,
    val isBrend: Boolean
) {
    override fun toString(): String = "MapDriver(id=$id, $curLoc, type=$typeAutoId)"

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): MapDriver = MapDriver(
            json.optLong("id"),
            GeoPoint(json.optDouble("lat"), json.optDouble("lng")),
            json.optInt("type_auto_id", -1),
            json.optBoolean("brend", false) || json.optInt("brend") == 1
        )
    }
}
