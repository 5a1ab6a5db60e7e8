package unnamed

import org.json.JSONObject

/**
 * A question of the app review: its text and the stars the driver gave (0 = not rated yet).
 *
 * JSON form: {"id", "text"}.
 */
class RateItem(val id: Int, val text: String, var rating: Float = 0f) {

    fun isRated(): Boolean = rating > 0f

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): RateItem = RateItem(json.optInt("id"), json.optString("text"))
    }
}
