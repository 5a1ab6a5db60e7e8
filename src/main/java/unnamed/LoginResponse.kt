package unnamed

import org.json.JSONObject

/**
 * The driver is logged in (status 1 to the activation step); [json] holds the driver data the
 * parser has stored ("driver_id", "wcity", ...).
 */
class LoginResponse(val json: JSONObject, status: Int) : StatusResponse(status)
