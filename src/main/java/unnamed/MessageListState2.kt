package unnamed

/**
 * Passes 1 to OrderStatus2 and keeps the caller's list itself, not a copy.
 */
class MessageListState2(val messages: ArrayList<NotificationItem>) : OrderStatus2(1) {
    fun messages(): List<NotificationItem> = messages
}
