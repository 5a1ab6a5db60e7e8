package unnamed

/** Another name of ChatMessage.Status2: the sending state of a chat message. */
typealias MessageStatus = ChatMessage.Status2
