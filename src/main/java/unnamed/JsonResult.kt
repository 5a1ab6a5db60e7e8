/*
 * Pairs a parsed JSONObject body with the status code passed to StatusResponse.
 */
package unnamed

import org.json.JSONObject

internal class JsonResult(val json: JSONObject, status: Int) : StatusResponse(status)
