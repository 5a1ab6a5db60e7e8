package unnamed

/** Another name of ChatTextMessage: the location message of a chat. */
typealias LocationMessage = ChatTextMessage
