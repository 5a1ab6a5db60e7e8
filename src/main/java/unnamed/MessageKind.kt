package unnamed

/** Another name of ChatMessage.ContentType: the content kind of a chat message (text, image, location). */
typealias MessageKind = ChatMessage.ContentType
