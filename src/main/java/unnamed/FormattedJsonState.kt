package unnamed

import org.json.JSONObject

/**
 * Holds a JSON object; the status goes to StatusResponse unchanged.
 */
class FormattedJsonState(
        val formattedJson: JSONObject,
        status: Int
) : StatusResponse(status)
