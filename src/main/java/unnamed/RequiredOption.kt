package unnamed

import org.json.JSONObject

/**
 * An option (e.g. child seat, terminal) a car class requires of the car, or an order requires of
 * the driver: its id and name.
 *
 * JSON form: {"id", "name"}.
 */
class RequiredOption(private val id: Int, private val name: String) {

    fun id(): Int = id

    fun name(): String = name

    override fun equals(other: Any?): Boolean = other is RequiredOption && other.id == id

    override fun hashCode(): Int = id

    override fun toString(): String = "RequiredOption($id, $name)"

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): RequiredOption = RequiredOption(json.optInt("id"), json.optString("name"))
    }
}
