package unnamed

/**
 * Another name of [Messenger]: one chat as the chat screen drives it (the client and logist chats,
 * ChatSession, and the quality-control chat, ChatClient). The chat kinds are Messenger.UserRole.
 */
typealias ChatHost = Messenger
