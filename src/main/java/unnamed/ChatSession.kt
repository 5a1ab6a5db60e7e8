/*
 * Keeps one chat's messages in memory, for either a client order chat or the logist chat, and
 * moves them between the view and the chat API. Outgoing messages are shown at once in SENDING
 * state under a timestamp id. Each is then updated to SENT with the server id, or to ERROR.
 * Incoming messages arrive three ways: the first fetch in start, a timer poll and event-bus
 * pushes. Fetches and pushes both skip ids already in knownIds, and lastMessageId is the cursor
 * passed with every fetch and send.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import ru.seltetia.android.pult.mvp.presenter.ChatPresenter
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

open class ChatSession constructor(private val chatType: ChatType, private val view: ChatView, private val orderId: Long) : Messenger, EventBus.EventListener {
    private val supportedTypes = setOf(Messenger.MessageType.TEXT, Messenger.MessageType.LOCATION, Messenger.MessageType.IMAGE)
    private val logTag = "TKChat"
    /**
     * Image sends and timer-triggered fetches are posted here, so their list and view work runs on
     * the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val messages = arrayListOf<ChatMessage>()
    /**
     * Server ids already placed in messages; fetches and pushed events skip any id found here.
     */
    private val knownIds = hashSetOf<Long>()
    /**
     * Raised to the largest new id on fetches and events, and set to the server id after a send
     * whose mid_old matched it.
     */
    private var lastMessageId = 0L
    /**
     * True until the first successful fetch. While it is true, the view's loading and error states
     * are shown and fetched messages are not counted as new.
     */
    private var active = true
    /**
     * Set while a send request is pending; the poll does not fetch then.
     */
    private var sending = false
    private val timer = RepeatingTask()
    /**
     * Start time in ms of the latest fetch, or -1 before any fetch.
     */
    private var lastCheckTime: Long = -1
    /**
     * Lets only one fetch request run at a time; both fetch callbacks clear it.
     */
    private var requestInFlight = false

    /**
     * For orderId 42 a CLIENT session gives CLIENT_oid_42; a LOGIST session ignores orderId.
     */
    override fun getSessionId(): String = when (chatType) {
        ChatType.CLIENT -> "${chatType.name}_oid_$orderId"
        ChatType.LOGIST -> chatType.name
    }
    override val items: Collection<ChatMessage>
        get() = messages

    override fun sendText(text: String): Boolean {
        val now = System.currentTimeMillis()
        // The send callback finds this message by now, passed on as localId, so its status only
        // changes if the message's id equals now.
        val msg = OutgoingChatMessage(text, now, Calendar.getInstance(), ChatMessage.ContentType.TEXT, ChatMessage.Role.DRIVER, ChatMessage.Status2.SENDING)
        messages.add(msg)
        view.showNewMessage(msg)
        sendMessage(now, text, ChatMessage.ContentType.TEXT)
        return true
    }

    override fun sendLocation(geo: GeoPoint): Boolean {
        // Sent as latitude,longitude text, e.g. 1.5 and 2.25 give 1.5,2.25, while the list keeps a
        // ChatTextMessage holding the GeoPoint.
        val text = "${geo.latitude},${geo.longitude}"
        val now = System.currentTimeMillis()
        val msg = ChatTextMessage(geo, now, Calendar.getInstance(), ChatMessage.ContentType.GEO, ChatMessage.Role.DRIVER, ChatMessage.Status2.SENDING)
        messages.add(msg)
        view.showNewMessage(msg)
        sendMessage(now, text, ChatMessage.ContentType.GEO)
        return true
    }

    override fun sendImage(file: File, bmp: Bitmap?): Boolean {
        // The file is read on the calling thread; the bytes are decoded only when no bitmap is
        // passed.
        val data = file.readBytes()
        val bitmap = bmp ?: BitmapFactory.decodeByteArray(data, 0, data.size)
        val now = System.currentTimeMillis()
        val msg = ChatImageMessage(bitmap, file, now, Calendar.getInstance(), ChatMessage.ContentType.IMG, ChatMessage.Role.DRIVER, ChatMessage.Status2.SENDING)
        // Adding, encoding and sending are posted, so unlike sendText the message joins the list
        // only after this has returned true.
        handler.post {
            messages.add(msg)
            view.showNewMessage(msg)
            val bs64 = Encoder.instance.encode(data)
            // Logs the encoded length divided by 1024, rounded down: 5000 characters log 4.
            Logger.log("DASDASD654", "bsz=" + (bs64.length / 1024))
            sendMessage(now, bs64, ChatMessage.ContentType.IMG)
        }
        return true
    }

    /**
     * Finds the message by its current id and changes only DRIVER-owned ones. A newId of -1, as on
     * errors, keeps the local id; otherwise the message takes the server id.
     */
    private fun updateStatus(id: Long, newId: Long, status: ChatMessage.Status2) {
        messages.find { it.messageId == id }?.let {
            if (it.owner == ChatMessage.Role.DRIVER) {
                it.state = status
                if (newId != -1L) {
                    it.messageId = newId
                }
                view.addMessage(it)
            }
        }
    }

    /**
     * Fires the request for this chat type with the current cursor and always returns true; the
     * outcome shows only through updateStatus in the callbacks.
     */
    fun sendMessage(localId: Long, text: String, contentType: ChatMessage.ContentType): Boolean {
        sending = true
        view.hideLoading()
        Logger.log(logTag, "send_msg $localId $contentType")
        val method = when (chatType) {
            ChatType.CLIENT -> {
                ChatApi.instance.sendClientMessage(ChatPresenter.token, text, contentType, lastMessageId)
            }
            ChatType.LOGIST -> {
                ChatApi.instance.sendLogistMessage(text, contentType, lastMessageId)
            }
        }
        RequestExecutor.instance.execute(method, {
            sending = false
            // Status 1 means accepted: mid is this message's server id and mid_old is checked
            // against the cursor.
            if (it.optInt("status") == 1) {
                Logger.log(logTag, "send_msg OK $localId")
                val msgId = it.optLong("mid")
                val msgIdOld = it.optLong("mid_old")
                // Recording mid here stops a later fetch from appending the server's copy of this
                // message a second time.
                knownIds.add(msgId)
                updateStatus(localId, msgId, ChatMessage.Status2.SENT)
                // A differing mid_old means other messages may lie between, so the cursor stays
                // and a fetch pulls everything after it. E.g. with cursor 10 and mid 11, mid_old
                // 10 moves the cursor to 11, but mid_old 12 fetches from 10.
                if (msgIdOld != lastMessageId) {
                    fetchNewMessages()
                } else {
                    lastMessageId = msgId
                }
            } else {
                Logger.log(logTag, "send_msg ERROR $localId")
                updateStatus(localId, -1, ChatMessage.Status2.ERROR)
                sending = false
            }
        }, { _, _ ->
            Logger.log(logTag, "send_msg ERROR $localId")
            updateStatus(localId, -1, ChatMessage.Status2.ERROR)
            sending = false
        })

        return true
    }

    /**
     * Cancels pending sends on every OutgoingChatMessage; the list itself is kept.
     */
    override fun clear2() {
        messages.forEach {
            if (it is OutgoingChatMessage) {
                it.cancelSending()
            }
        }
    }

    override fun flush() {
        this.fetchNewMessages()
    }

    /**
     * Fetches at once, then polls and listens for pushed NEW_CHAT_MESSAGES events; stop undoes the
     * last two.
     */
    override fun start() {
        this.fetchNewMessages()
        this.schedulePolling()
        EventBus.instance.subscribe(this, RequestType.NEW_CHAT_MESSAGES)
    }

    override fun stop() {
        this.stopTimer()
        EventBus.instance.unsubscribe(this)
    }

    private fun schedulePolling() {
        this.timer.schedule(Runnable {
            // With ticks 60 s apart, a fetch at t=0 is not repeated at 60 s or at 120 s, since
            // 120000 ms is not greater than the limit; it is repeated at 180 s. Any fetch in
            // between resets lastCheckTime.
            if ((System.currentTimeMillis() - this.lastCheckTime) > 1000 *60*2) {
                if (!this.sending) {
                    // Posted to the main looper, where the other list changes run, instead of
                    // fetching on the timer's thread.
                    handler.post { this.fetchNewMessages() }
                }
            }
        }, 60L, 60L, TimeUnit.SECONDS)
    }

    private fun stopTimer() {
        this.timer.cancel()
    }

    private fun fetchNewMessages() {
        // A call made while a request is pending is dropped, not queued.
        if (requestInFlight) {
            return
        }
        requestInFlight = true
        if (active) {
            view.showEmpty()
        }
        // Stamped when the request starts; the poll reads it to space fetches.
        lastCheckTime = System.currentTimeMillis()
        Logger.log(logTag, "check_new_messages $lastMessageId")
        val method = when (chatType) {
            ChatType.CLIENT -> ChatApi.instance.getClientMessages(ChatPresenter.token, lastMessageId)
            ChatType.LOGIST -> ChatApi.instance.getLogistMessages(lastMessageId)
        }
        RequestExecutor.instance.execute(method, { response ->
            requestInFlight = false
            if (response.optInt("status") == 1) {
                if (active) {
                    view.showLoading()
                }
                val items = ResponseParser.instance.parseMessages(ChatPresenter.userId, response)
                var hasNew = false
                // Only ids missing from knownIds are appended, in response order. hasNew stays
                // false on the first load because active is still true then, so the initial
                // history neither flags new messages nor logs the analytics event.
                if (items.isNotEmpty()) {
                    val viewed = arrayListOf<Long>()
                    items.forEach {
                        if (!knownIds.contains(it.messageId)) {
                            if (!active) {
                                hasNew = true
                            }
                            this@ChatSession.messages.add(it)
                            knownIds.add(it.messageId)
                            viewed.add(it.messageId)
                            if (it.messageId > lastMessageId) {
                                lastMessageId = it.messageId
                            }
                        }
                    }
                    // Only the ids added by this fetch are stored as viewed.
                    markAsViewed(viewed)
                    if (hasNew) {
                        Analytics.instance.logEvent(AnalyticsEvents.EventType.NEW_CHAT_MESSAGE)
                    }
                }
                // The whole list is shown even when nothing was added, and active turns false from
                // here on.
                view.showMessagesWithScroll(this@ChatSession.messages, true, hasNew)
                active = false
            } else {
                // Unlike the failure callback, a status other than 1 shows the error even after
                // the first load.
                view.showError(ChatView.ChatError.NO_CONNECTION)
            }
        }, { _, _ ->
            requestInFlight = false
            if (active) {
                view.showError(ChatView.ChatError.NO_CONNECTION)
            }
        })
    }

    /**
     * Client chats and any session with a non-zero orderId store viewed ids under the orderId
     * text; only a LOGIST session with orderId 0 uses the LOGIST key. Ids are stored as strings.
     */
    private fun markAsViewed(ids: Collection<Long>) {
        when {
            chatType == ChatType.CLIENT || orderId != 0L -> {
                CacheStore.Section.instance.put(CacheStore.Section.Key.CHAT_VIEWED_MSG, "$orderId", ids.map { "$it" })
            }
            chatType == ChatType.LOGIST -> {
                CacheStore.Section.instance.put(CacheStore.Section.Key.CHAT_VIEWED_MSG, "LOGIST", ids.map { "$it" })
            }
        }
    }

    /**
     * Pushed entries for other chats or other orders are ignored. Matching entries are added
     * directly when every one of them parses.
     */
    override fun onEvent(type: RequestType, data: StatusResponse) {
        if (type == RequestType.NEW_CHAT_MESSAGES && data is MessageListState) {
            var fullRefresh = false
            var byEvent = false
            // Saved so that falling back to a full fetch can undo cursor moves made by entries
            // parsed earlier in this loop.
            val startCursor = lastMessageId
            val items = arrayListOf<ChatMessage>()
            data.messages.forEach {
                // Once fullRefresh is set, the remaining entries are skipped.
                if (!fullRefresh &&
                        (
                                (chatType == ChatType.CLIENT && it.chatType == Messenger.UserRole.CLIENT && it.orderId == orderId)
                                        ||
                                        (chatType == ChatType.LOGIST && it.chatType == Messenger.UserRole.LOGIST)
                                )
                ) {
                    if (it.data.isNotEmpty()) {
                        val msg = ResponseParser.instance.parseMessage(it)
                        if (msg != null) {
                            if (!knownIds.contains(msg.messageId)) {
                                byEvent = true
                                if (msg.messageId > lastMessageId) {
                                    lastMessageId = msg.messageId
                                }
                                items.add(msg)
                            }
                        } else {
                            // An entry with empty data, or one that fails to parse, forces a fetch
                            // from the cursor instead.
                            fullRefresh = true
                        }
                    } else {
                        fullRefresh = true
                    }
                }
            }
            // E.g. cursor 10, entry 11 parsed and entry 12 empty: the cursor goes to 11, then back
            // to 10, and the fetch returns both. Entry 11 was never added, so it is not lost.
            if (fullRefresh) {
                lastMessageId = startCursor
                this@ChatSession.fetchNewMessages()
            } else if (items.isNotEmpty()) {
                val viewed = arrayListOf<Long>()
                items.forEach {
                    this.messages.add(it)
                    this.knownIds.add(it.messageId)
                    viewed.add(it.messageId)
                }
                // Only the new items go to the view here, unlike the full list after a fetch.
                view.showMessages(items)
                this@ChatSession.markAsViewed(viewed)
                if (byEvent) {
                    Analytics.instance.logEvent(AnalyticsEvents.EventType.NEW_CHAT_MESSAGE)
                }
            }
        }
    }

    override fun onEventRegistered(type: RequestType) {
    }

    /**
     * Takes the message off the view, the list and knownIds, then sends its content again as a new
     * message with a fresh timestamp id. An image without a file is only removed, and an unknown
     * id does nothing.
     */
    override fun removeItem(id: Long) {
        val idx = messages.indexOfFirst { it.messageId == id }
        if (idx < 0) {
            return
        }
        val item = messages[idx]
        view.removeMessage(item.messageId)
        messages.removeAt(idx)
        knownIds.remove(item.messageId)
        when (item) {
            is OutgoingChatMessage -> sendText(item.text)
            is ChatTextMessage -> sendLocation(item.location)
            is ChatImageMessage -> {
                item.file?.let {
                    sendImage(it, item.bitmap)
                }
            }
        }
    }

    override fun getItem(id: Long): ChatMessage? {
        return messages.find { it.messageId == id }
    }

    override fun getSupportedTypes() = supportedTypes

    enum class ChatType {
        CLIENT, LOGIST
    }
}
