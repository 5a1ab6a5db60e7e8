package unnamed

/**
 * The chat with the client of one order: a chat session fixed to the CLIENT type for [orderId].
 */
class ClientChatHelper(orderId: Long, ui: ChatView) : ChatSession(ChatSession.ChatType.CLIENT, ui, orderId)
