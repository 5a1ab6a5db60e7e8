package unnamed

import java.util.Calendar

/**
 * Requests of the quality-control (OKK) chat of one order. Its answers have their own envelope:
 * {"head": {"status": 1 ok, -3 unauthorised, ...}, "body": {...}}; [auth] gives the token the other
 * requests carry.
 */
object ChatEndpoints {

    @JvmStatic
    fun auth(orderId: Long): HttpCall = ApiEndpoints.call("api/okk/auth", RequestType.CHAT_OKK_AUTH) {
        addParam("order_id", orderId)
    }

    /** Messages after the sync id [from]. */
    @JvmStatic
    fun fetchMessages(token: String, chatId: Int, from: Int): HttpCall =
        ApiEndpoints.call("api/okk/messages", RequestType.CHAT_OKK_MESSAGES) {
            addParam("token", token)
            addParam("chat_id", chatId)
            addParam("from", from)
        }

    @JvmStatic
    fun postMessage(token: String, chatId: Int, text: String, clientId: Int, date: Calendar, lastSyncId: Int): HttpCall =
        ApiEndpoints.call("api/okk/send", RequestType.CHAT_OKK_SEND) {
            addParam("token", token)
            addParam("chat_id", chatId)
            addParam("msg", text)
            addParam("client_id", clientId)
            addParam("date", ServerDates.formatDateTime(date.time))
            addParam("sync_id", lastSyncId)
        }
}
