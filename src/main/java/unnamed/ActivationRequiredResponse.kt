package unnamed

import org.json.JSONObject

/**
 * This device must be activated: the server has sent the driver an activation code (status 2).
 */
class ActivationRequiredResponse(val json: JSONObject, status: Int) : StatusResponse(status)
