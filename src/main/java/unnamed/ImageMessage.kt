package unnamed

/** Another name of ChatImageMessage: the image message of a chat. */
typealias ImageMessage = ChatImageMessage
