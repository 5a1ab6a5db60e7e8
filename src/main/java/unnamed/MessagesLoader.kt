package unnamed

import org.json.JSONObject

/**
 * Fetches the driver's new inbox messages from the server: the ones newer than the newest message
 * kept on the device go into the inbox store and to the Messages tab (NEW_MESSAGES), and the
 * unread count (the tab's badge) is updated.
 */
object MessagesLoader {

    @Volatile
    private var loading = false

    /** Starts a fetch unless one is running; [onDone] gets the number of new messages (-1: failed). */
    fun load(onDone: ((Int) -> Unit)? = null) {
        if (loading) return
        loading = true
        val lastId = CacheStore.MessageStore.all().maxOfOrNull { it.id } ?: 0L
        RequestExecutor.execute(ApiEndpoints.messages(lastId), { json: JSONObject ->
            loading = false
            val added = if (json.optInt("status") == 1) store(json) else -1
            onDone?.invoke(added)
        }, { _, _ ->
            loading = false
            onDone?.invoke(-1)
        })
    }

    private fun store(json: JSONObject): Int {
        val array = json.optJSONArray("msgs") ?: return 0
        val known = CacheStore.MessageStore.all().map { it.id }.toSet()
        val fresh = ArrayList<NotificationItem>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val message = PushMessageHandlers.messageFromJson(item)
            if (message.id !in known) fresh.add(message)
        }
        if (fresh.isNotEmpty()) {
            CacheStore.MessageStore.save(fresh)
            EventBus.send(RequestType.NEW_MESSAGES, MessageListState2(fresh))
        }
        DriverSession.Counters.setUnreadCount(CacheStore.MessageStore.all().count { !it.read }.toLong())
        return fresh.size
    }
}
