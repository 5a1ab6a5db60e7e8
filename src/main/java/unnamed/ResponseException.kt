/*
 * Carries a JSON response and an optional message with a status.
 */
package unnamed

import org.json.JSONObject

internal class ResponseException(val response: JSONObject, val customMessage: String?, status: Int) : StatusResult(status)
