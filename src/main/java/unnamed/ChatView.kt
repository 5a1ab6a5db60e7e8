/*
 * Contract for a chat screen, so that messages, loading state, the chat name, errors and an empty
 * state can be pushed to it.
 */
package unnamed

interface ChatView {
	fun showMessages(list: List<ChatMessage>)
	fun showNewMessage(msg: ChatMessage)
	fun addMessage(msg: ChatMessage)
	fun showMessagesWithScroll(list: List<ChatMessage>, scrollToBottom: Boolean, hasNewMessages: Boolean)
	fun removeMessage(id: Long)
	fun showLoading()
	fun hideLoading()
	fun showChatName(name: String?)
	fun showError(error: ChatError)
	fun showEmpty()

	enum class ChatError {
		NO_CONNECTION, CHAT_UNAVAILABLE
	}
}
