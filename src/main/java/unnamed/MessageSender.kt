package unnamed

/** Another name of ChatMessage.Role: who wrote a chat message (the driver or the other side). */
typealias MessageSender = ChatMessage.Role
