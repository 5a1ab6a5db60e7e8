package unnamed

import org.json.JSONObject

/**
 * An entry of the heat-map help list: a line of text and an optional smaller line under it
 * (empty when there is none).
 *
 * JSON form: {"text", "subtext"}.
 */
class HeatMapItem(val text: String, val subtext: String = "") {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): HeatMapItem = HeatMapItem(json.optString("text"), json.optString("subtext"))
    }
}
