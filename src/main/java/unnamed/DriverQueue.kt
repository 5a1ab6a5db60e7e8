package unnamed

import org.json.JSONObject

/**
 * One driver in the queue of a work zone (e.g. an airport): the driver's id, car class and the
 * classes the driver takes orders for, the cities served, the options the car offers (and the
 * payment terminal), and whether the driver is free now.
 *
 * JSON form: {"id", "auto_type_id", "type_ids": [..], "class_ids": [..], "city_ids": [..],
 * "option_ids": [..], "terminal", "free"}.
 */
class DriverQueue(
    val id: Long,
    val autoTypeId: Int,
    val typeIds: List<Int>,
    val classIds: List<Int>,
    val cityIds: List<Int>,
    val optionIds: List<Int>,
    val hasTerminal: Boolean,
    val isFree: Boolean
) {
    /** Whether the driver takes orders of car class [typeId]. */
    fun servesType(typeId: Int): Boolean = autoTypeId == typeId || typeIds.contains(typeId) || classIds.contains(typeId)

    override fun toString(): String = "DriverQueue(id=$id, type=$autoTypeId, free=$isFree)"

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): DriverQueue = DriverQueue(
            json.optLong("id"),
            json.optInt("auto_type_id", -1),
            ints(json, "type_ids"),
            ints(json, "class_ids"),
            ints(json, "city_ids"),
            ints(json, "option_ids"),
            json.optBoolean("terminal", false) || json.optInt("terminal") == 1,
            json.optBoolean("free", false) || json.optInt("free") == 1
        )

        private fun ints(json: JSONObject, key: String): List<Int> {
            val array = json.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).map { array.optInt(it) }
        }
    }
}
