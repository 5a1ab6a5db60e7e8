package unnamed

import org.json.JSONObject

/**
 * Keeps the raw response JSON next to the parsed result. assignedDriver stays null until assigned after
 * construction.
 */
class OrderConfirmResponse(val result: ConfirmResult, val response: JSONObject, status: Int) : StatusResponse(status) {
    enum class ConfirmResult{
        CONFIRMED,
        NEED_UPDATE_ORDER,
        ORDER_ALREADY_TAKEN,
        ORDER_NOT_FOUND,
        ORDER_HASH_INCORRECT
    }
    var assignedDriver:OrderToConfirmModel?=null

}
