package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * What each car class requires, by class id: the options a car of the class must have and the
 * classes an autopilot order of the class may be passed on to (replacements). It comes with the
 * driver config; null until the first config arrived.
 *
 * JSON form (the config's "car_classes"): [{"id", "name", "req_options": [..],
 * "ap_replacement": [..]}, ...].
 */
object VehicleClassStore {

    @Volatile
    var classesById: Map<Int, CarSettingsModel>? = null
        private set

    fun update(classes: Map<Int, CarSettingsModel>?) {
        classesById = classes?.let { HashMap(it) }
    }

    /** Takes the classes of a config's "car_classes" list. */
    fun update(json: JSONArray) {
        val result = HashMap<Int, CarSettingsModel>()
        for (i in 0 until json.length()) {
            val item = json.optJSONObject(i) ?: continue
            val id = item.optInt("id", -1).takeIf { it >= 0 } ?: continue
            result[id] = CarSettingsModel(ints(item, "req_options"), ints(item, "ap_replacement"))
        }
        classesById = result
    }

    fun clear() {
        classesById = null
    }

    private fun ints(json: JSONObject, key: String): List<Int> {
        val array = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).map { array.optInt(it) }
    }
}
