package unnamed

import org.json.JSONObject

/**
 * Holds a JSON object; the status goes to OrderStatus2 unchanged.
 */
class FormattedJsonState(
        val formattedJson: JSONObject,
        status: Int
) : OrderStatus2(status)
