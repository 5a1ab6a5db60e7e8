package unnamed

import android.app.NotificationManager
import android.content.Context

/**
 * Unread state of the message list and the chats, per item (message id, order id of a client
 * chat, 0 for the logist chat). When an item is read its count drops to zero and its notification
 * (posted with the key's name as tag and the item id) is removed.
 */
object UnreadCounters {

    enum class UnreadCounterKey {
        MESSAGES,
        CHAT_CLIENT_MESSAGES,
        CHAT_LOGIST_MESSAGES
    }

    /** The unread count of item [id]; 0 (the default) marks it read and removes its notification. */
    fun setCount(context: Context, key: UnreadCounterKey, id: Int, count: Int = 0) {
        if (count <= 0) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            runCatching { manager?.cancel(key.name, id) }
        }
    }

    /** Marks item [id] read. */
    fun clear(context: Context, key: UnreadCounterKey, id: Int) = setCount(context, key, id, 0)
}
