/*
 * Fixes a chat session to the LOGIST type, passing the given view and 0L.
 */
package unnamed

class LogistUiEvent(ui: ChatView) : ChatSession(ChatSession.ChatType.LOGIST, ui, 0L)
