package unnamed

import org.json.JSONObject

/**
 * A car option (child seat, terminal, conditioner ...) as the server names it: its id, the name to
 * show and whether it is active. Car classes list the options they require (the picker of
 * [OptionsDialogFragment] offers them), the drivers-queue filter shows the active ones.
 *
 * JSON form: {"id": 3, "name": "...", "is_active": 1} (is_active absent = active).
 */
data class OptionItem(
    val id: Int,
    val name: String,
    val isActive: Boolean? = true
) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): OptionItem = OptionItem(
            json.optInt("id"),
            json.optString("name"),
            when (val active = json.opt("is_active")) {
                null -> true
                is Boolean -> active
                is Number -> active.toInt() != 0
                else -> active.toString() == "1" || active.toString().equals("true", true)
            }
        )
    }
}
