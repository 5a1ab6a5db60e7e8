package unnamed

/**
 * The kind of a message in the driver's inbox (NotificationItem). The code is the message type
 * number the server sends; [fromCode] maps it back. SIMPLE and HTML are plain messages whose body
 * is text or HTML; the other kinds are events that get their own default title, and TEXT is a
 * chat text message.
 */
enum class MessageType(val code: Int) {
    SIMPLE(0),
    HTML(1),
    SOS_REQUIRED(2),
    SOS_CANCELED(3),
    FEEDBACK(4),
    REQUEST_MONEY(5),
    ORDER_CANCELED(6),
    IMPORTANT(7),
    CLIENT_MESSAGE(8),
    CLIENT_LOCATION(9),
    ORDER_RESERVATION_CANCELED(10),
    REMOVED_FROM_LINE(11),
    AUTO_INSPECTION(12),
    PAYMENT_VERIFIED(13),
    TEXT(14);

    companion object {
        /** An unknown code is shown as a plain text message. */
        fun fromCode(code: Int): MessageType = values().firstOrNull { it.code == code } ?: SIMPLE
    }
}
