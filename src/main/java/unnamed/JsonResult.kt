package unnamed

import org.json.JSONObject

internal class JsonResult(val json: JSONObject, status: Int) : OrderStatus2(status)
