package unnamed

/** Another name of OutgoingChatMessage: the text message of a chat (the same class; the OKK chat and the presenter name it so). */
typealias TextMessage = OutgoingChatMessage
