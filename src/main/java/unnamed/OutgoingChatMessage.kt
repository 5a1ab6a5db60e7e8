package unnamed

import java.util.Calendar

/**
 * A text message of a chat, the driver's or the other side's (the parser builds received texts with it
 * too). A message of the other side can carry its translation into the driver's language: the
 * presenter asks for it ([isTranslating]), records the answer ([isDelivered], [translation]) and the
 * row shows [translation] once [isTranslated].
 */
class OutgoingChatMessage(
    val text: String,
    messageId: Long,
    date: Calendar,
    type: ContentType,
    owner: Role,
    state: Status2
) : ChatMessage(messageId, date, type, owner, state) {

    /** The translator's answer has come back (true: [translation] holds the result). */
    var isDelivered: Boolean = false
        set(value) {
            field = value
            answered = true
        }

    /** A translation was asked for and is shown once it arrives. */
    var isTranslating: Boolean = false

    /** The text in the driver's language, null until a translation arrived. */
    var translation: String? = null

    private var answered = false

    val isTranslated: Boolean
        get() = isDelivered && translation != null

    /** The translator answered without a result; the message is not sent to it again. */
    val isFailed: Boolean
        get() = answered && !isDelivered

    /** Drops a pending or finished translation: the message shows its own text again. */
    fun cancelSending() {
        isTranslating = false
        isDelivered = false
        answered = false
        translation = null
    }
}
