package unnamed

/**
 * Requests of the client chat (one order) and the logist chat. Messages are numbered by the
 * server; [lastId] is the newest number the client already has. The message "type" is 0 for text,
 * 1 for an image (Base64 JPEG/PNG) and 2 for a location ("lat,lon"), as ChatMessage.ContentType.fromType
 * reads it.
 */
class ChatApi private constructor() {

    private fun typeCode(type: ChatMessage.ContentType): Int = when (type) {
        ChatMessage.ContentType.TEXT -> 0
        ChatMessage.ContentType.IMG -> 1
        ChatMessage.ContentType.GEO -> 2
    }

    fun sendClientMessage(token: String?, text: String, type: ChatMessage.ContentType, lastId: Long): HttpCall =
        ApiEndpoints.call("api/chat_client_send", RequestType.CHAT_CLIENT_SEND) {
            addParam("token", token ?: "")
            addParam("msg", text)
            addParam("type", typeCode(type))
            addParam("last_id", lastId)
        }

    fun sendLogistMessage(text: String, type: ChatMessage.ContentType, lastId: Long): HttpCall =
        ApiEndpoints.call("api/chat_logist_send", RequestType.CHAT_LOGIST_SEND) {
            addParam("msg", text)
            addParam("type", typeCode(type))
            addParam("last_id", lastId)
        }

    fun getClientMessages(token: String?, lastId: Long): HttpCall =
        ApiEndpoints.call("api/chat_client_messages", RequestType.CHAT_CLIENT_MESSAGES) {
            addParam("token", token ?: "")
            addParam("last_id", lastId)
        }

    fun getLogistMessages(lastId: Long): HttpCall =
        ApiEndpoints.call("api/chat_logist_messages", RequestType.CHAT_LOGIST_MESSAGES) {
            addParam("last_id", lastId)
        }

    companion object {
        @JvmStatic
        val instance: ChatApi = ChatApi()
    }
}
