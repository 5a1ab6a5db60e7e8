package unnamed

import org.json.JSONObject

/**
 * The login server accepted the entered phone or nickname (ENTER with status 1); [json] holds
 * the answer, e.g. "wcity", the driver's city checked by the login screen.
 */
class JsonResponse(val json: JSONObject, status: Int) : StatusResponse(status)
