package unnamed

/**
 * Passes 1 to StatusResponse and keeps the caller's list itself, not a copy.
 */
class MessageListState2(val messages: ArrayList<NotificationItem>) : StatusResponse(1) {
    fun messages(): List<NotificationItem> = messages
}
