package unnamed

import org.json.JSONObject

/**
 * What the driver may do with an order before closing it: cancel it (with one of the server's
 * [reasons]) and/or edit it (e.g. change the payment).
 *
 * JSON form: {"can_cancel", "can_edit", "reasons": ["..."]}.
 */
class OrdersCancelInfo(val canCancel: Boolean, val canEdit: Boolean, val reasons: List<String>) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): OrdersCancelInfo {
            val reasons = ArrayList<String>()
            json.optJSONArray("reasons")?.let { array ->
                for (i in 0 until array.length()) array.optString(i).takeIf { it.isNotEmpty() }?.let { reasons += it }
            }
            return OrdersCancelInfo(
                json.optBoolean("can_cancel", false) || json.optInt("can_cancel") == 1,
                json.optBoolean("can_edit", false) || json.optInt("can_edit") == 1,
                reasons
            )
        }
    }
}
