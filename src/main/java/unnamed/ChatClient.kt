/*
 * Runs a text-only chat for one order against a JSON backend and mirrors it into a ChatView. A
 * session begins with authenticate, which stores a token and sync id, refills the message map from
 * the reply and then starts periodic polling. Paging back, sending and polling all need that token
 * and call authenticate instead when it is missing. Every path shares the id-keyed messages map,
 * the lastSyncId cursor and the two flags that keep an auth or a page-back request from
 * overlapping itself. An outgoing message is stored and shown as SENDING first, and the server
 * reply later moves it to SENT or ERROR.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File
import java.util.Calendar
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.json.JSONObject

internal class ChatClient(
    private val orderId: Long,
    private val view: ChatView
) : ChatHost {

    override fun getSessionId(): String = "OKK"

    private val logTag = "OKKChat"
    private val STATUS_OK = 1
    private val STATUS_UNKNOWN = -1
    private val STATUS_INVALID = -2
    private val STATUS_UNAUTHORIZED = -3
    private val STATUS_SERVER_ERROR = -4
    private val STATUS_TIMEOUT = -5
    private val STATUS_NOT_FOUND = -6
    private val STATE_LOADING = 1
    private val STATE_SENDING = 2
    private val STATE_SYNCING = 3
    private val STATE_DONE = 4

    private var chatId: Int = 0
    private var clientId: Int = 0
    private var token: String? = null
    private var authInProgress = false
    private var loadingPrevious = false
    /**
     * Sync cursor taken from auth, post and poll replies; each poll passes it to fetchMessages,
     * and sendMessage uses it as the floor for new local ids.
     */
    private var lastSyncId: Int = 0

    private val supportedTypes: Set<Messenger.MessageType> =
        setOf(Messenger.MessageType.TEXT)

    override fun getSupportedTypes(): Set<Messenger.MessageType> = supportedTypes

    /**
     * Handed to the date parser for every message timestamp; when parsing returns null, the
     * current time is used instead.
     */
    private var timeZone: Int = -1
    private val scheduler = RepeatingTask()

    /**
     * Keyed by messageId, so a message arriving again with the same id replaces the stored copy
     * instead of adding a second one. mutableMapOf keeps insertion order, which is why
     * loadPreviousMessages rebuilds the map with older messages first.
     */
    private val messages = mutableMapOf<Long, ChatMessage>()

    override val items: Collection<ChatMessage>
        get() = messages.values

    override fun getItem(id: Long): ChatMessage? {
        return messages[id]
    }

    override fun flush() {
        start()
    }

    override fun sendText(text: String): Boolean {
        return sendMessage(text)
    }

    override fun sendLocation(location: GeoPoint): Boolean {
        return false
    }

    override fun sendImage(file: File, data: Bitmap?): Boolean {
        return false
    }

    /**
     * Only a driver-owned text message is resent: it is removed from the view and the map, then
     * sent again through sendMessage under a new local id. With no token, the message stays where
     * it is and authentication starts instead.
     */
    override fun removeItem(id: Long) {
        val msg = messages[id]
        if(msg == null || msg !is TextMessage || msg.owner != MessageSender.DRIVER) return
        if(authInProgress || token.isNullOrEmpty()) { authenticate(); return }
        view.removeMessage(msg.messageId)
        messages.remove(msg.messageId)
        sendMessage(msg.text)
    }

    override fun start() {
        if (token.isNullOrEmpty()) {
            authenticate()
        } else {
            scheduleSync()
        }
    }

    override fun stop() {
        shutdown()
    }

    /**
     * The as? cast skips stored messages that are not TextMessage; the others are asked to cancel
     * their send.
     */
    override fun clear2() {
        System.currentTimeMillis()
        for (msg in messages.values) {
            (msg as? TextMessage)?.cancelSending()
        }
        System.currentTimeMillis()
    }

    private fun authenticate() {
        // authInProgress is reset in onComplete, so a second call made while a request is running
        // returns at once.
        if(authInProgress) return
        authInProgress = true
        Logger.log(logTag, "auth")
        view.showEmpty()
        JsonRequest.send(JsonRequest(JSONObject::class.java), ChatEndpoints.auth(orderId))
            .onComplete {
                authInProgress = false
            }
            .onSuccess { req, response ->
                val head = response.optJSONObject("head")
                // A missing head or status counts as STATUS_UNKNOWN, which goes to the
                // CHAT_UNAVAILABLE branch.
                val status = head?.optInt("status", STATUS_UNKNOWN) ?: STATUS_UNKNOWN
                if(status == STATUS_OK) {
                    val body = response["body"] as? JSONObject
                    body?.let {
                        token = it.optString("token")
                        lastSyncId = it.optInt("syncId")
                    }
                    // The map is cleared before refilling, so a re-auth after an UNAUTHORIZED
                    // reply drops every local entry, including ones still marked SENDING.
                    messages.clear()
                    val fetched = parseMessages(response)
                    if(fetched.isNotEmpty()) {
                        for(it in fetched) {
                            messages[it.messageId] = it
                        }
                    }
                    view.showLoading()
                    val history = messages.values
                    view.showMessagesWithScroll(history.toList(), true, false)
                    scheduleSync()
                } else {
                    view.showError(ChatView.ChatError.CHAT_UNAVAILABLE)
                }
            }
            .onError {
                view.showError(ChatView.ChatError.NO_CONNECTION)
            }
            .withRetry(2, 250)
            .execute()
    }

    /**
     * A sender whose id equals body.yourId becomes DRIVER and anyone else CLIENT; every message is
     * TEXT and SENT. A missing sender gives id -1. For example, with yourId 7 and senders 7 and
     * 12, the result is DRIVER then CLIENT, and the name of sender 12 becomes the companion name.
     */
    private fun parseMessages(response: JSONObject): List<ChatMessage> {
        val result = ArrayList<ChatMessage>()
        val body = response.optJSONObject("body")
        body?.let {
            val yourId = it.optInt("yourId")
            var companionName = ""
            val newMessages = it.optJSONArray("newMsgs")
            newMessages?.let { arr ->
                for(i in 0 until arr.length()) {
                    val msg = arr[i] as? JSONObject
                    msg?.let {
                        val messageId = msg.optLong("idx")
                        val sender = msg.optJSONObject("sender")
                        val senderId = sender?.optInt("id", -1) ?: -1
                        val senderName = sender?.optString("name")
                        val text = msg.optString("msg")
                        val type = MessageKind.TEXT
                        val dateString = msg.optString("date")
                        val date = DefaultDates.formatter().parse(dateString, timeZone) ?: Calendar.getInstance()
                        if(senderId == yourId) {
                            result.add(TextMessage(text, messageId, date, type, MessageSender.DRIVER, MessageStatus.SENT))
                        } else {
                            result.add(TextMessage(text, messageId, date, type, MessageSender.CLIENT, MessageStatus.SENT))
                            companionName = senderName ?: ""
                        }
                    }
                }
            }
            // Only the last non-driver sender's name in the array counts, and the view is told
            // only when that name differs from the one shown before.
            if(companionName.isNotEmpty() && lastCompanionName != companionName) {
                lastCompanionName = companionName
                view.showChatName(lastCompanionName)
            }
        }
        return result
    }

    /**
     * Kept across calls so the chat title is sent to the view only when it changes.
     */
    private var lastCompanionName = ""

    /**
     * Pages back from the smallest stored id. It does nothing when the map is empty or that id is
     * below 2.
     */
    fun loadPreviousMessages() {
        if(loadingPrevious) return
        val tt = token
        if(tt == null || tt.isEmpty()) {
            authenticate()
            return
        }
        // An empty map leaves nothing to page back from.
        val firstId = messages.keys.minOrNull() ?: return
        if(firstId < 2) return
        loadingPrevious = true
        // Asks for up to ten ids before the oldest one and clamps at zero: an oldest id of 25
        // gives 15, and 6 gives 0.
        val from = max(firstId - 10, 0L).toInt()
        Logger.log(logTag, "load_prev_messages $from")
        JsonRequest.send(JsonRequest(JSONObject::class.java), ChatEndpoints.fetchMessages(tt, chatId, from))
            .onFinished {
                loadingPrevious = false
            }
            .onSuccess { req, response ->
                val head = response["head"] as? JSONObject
                val status = head?.optInt("status", STATUS_UNKNOWN) ?: STATUS_UNKNOWN
                if(status == STATUS_OK) {
                    val previous = parseMessages(response)
                    if(previous.isNotEmpty()) {
                        // The older messages go in first, and putAll(messages) then overwrites any
                        // duplicates with the copies already held. The rebuilt map therefore runs
                        // oldest first and keeps the existing entries.
                        val total = mutableMapOf<Long, ChatMessage>()
                        for(it in previous) {
                            total[it.messageId] = it
                        }
                        total.putAll(messages)
                        messages.clear()
                        messages.putAll(total)
                        view.showMessagesWithScroll(messages.values.toList(), false, false)
                    }
                }
            }
            .onError { }
            .withRetry(2, 250)
            .execute()
    }

    /**
     * Returns true as soon as the request is issued, not when the server accepts the message. It
     * returns false while auth is running or when there is no token.
     */
    private fun sendMessage(data: String) : Boolean {
        if(authInProgress) return false
        var tt = token
        if(tt.isNullOrEmpty()) {
            authenticate()
            return false
        }
        // The local id is one past the larger of the last server sync id and the highest stored id,
        // so with lastSyncId 41 and nothing newer stored the pending message is stored under 42
        // until a sync response carries that id.
        val id = max(lastSyncId.toLong(), messages.keys.maxOrNull() ?: 0L) + 1L
        Logger.log(logTag, "send_msg $id")
        val now = Calendar.getInstance()
        val type = MessageKind.TEXT
        val owner = MessageSender.DRIVER
        val txtMsg = TextMessage(data, id, now, type, owner, MessageStatus.SENDING)
        // Stored before the request so that setMessageStatus can find it by id when the reply
        // comes back.
        messages[id] = txtMsg
        view.showNewMessage(txtMsg)
        JsonRequest.send(JsonRequest(JSONObject::class.java),
            ChatEndpoints.postMessage(tt, chatId, data, clientId, Calendar.getInstance(), lastSyncId))
            .onSuccess { req, response ->
                val head = response.optJSONObject("head")
                val status = head?.optInt("status", STATUS_UNKNOWN) ?: STATUS_UNKNOWN
                if(status == STATUS_OK) {
                    Logger.log(logTag, "send_msg OK $id")
                    val body = response.optJSONObject("body")
                    body?.let {
                        lastSyncId = it.optInt("syncId")
                    }
                    setMessageStatus(id, MessageStatus.SENT)
                } else if(status == STATUS_UNAUTHORIZED) {
                    authenticate()
                    return@onSuccess
                } else {
                    Logger.log(logTag, "send_msg ERROR $id")
                    setMessageStatus(id, MessageStatus.ERROR)
                }
            }
            .onError {
                Logger.log(logTag, "send_msg ERROR $id")
                setMessageStatus(id, MessageStatus.ERROR)
            }
            .withRetry(2, 250)
            .execute()
        return true
    }

    /**
     * Passes 5 and 10 seconds to RepeatingTask, with checkNewMessages as the task; start reaches
     * this whenever a token is already held.
     */
    private fun scheduleSync() {
        scheduler.schedule({
            checkNewMessages()
        }, 5, 10, TimeUnit.SECONDS)
    }

    private fun checkNewMessages() {
        val tt = token
        if(tt.isNullOrEmpty()) {
            authenticate()
            return
        }
        Logger.log(logTag, "check_new_messages $lastSyncId")
        // Uses the same endpoint as loadPreviousMessages, but passes the sync cursor as the from
        // value instead of a computed id.
        JsonRequest.send(JsonRequest(JSONObject::class.java), ChatEndpoints.fetchMessages(tt, chatId, lastSyncId))
            .onSuccess { req, response ->
                val head = response["head"] as? JSONObject
                val status = head?.optInt("status", STATUS_UNKNOWN) ?: STATUS_UNKNOWN
                if(status == STATUS_OK) {
                    val body = response.optJSONObject("body")
                    body?.let {
                        // The cursor moves before the messages are parsed, so the next poll starts
                        // from the new value even if this reply brings no messages.
                        lastSyncId = it.optInt("syncId")
                        System.currentTimeMillis()
                    }
                    val newMessages = parseMessages(response)
                    if(newMessages.isNotEmpty()) {
                        for(it in newMessages) {
                            messages[it.messageId] = it
                        }
                        // New messages are merged into the map by id, and the whole list is shown
                        // again with both scroll flags set to true.
                        view.showMessagesWithScroll(messages.values.toList(), true, true)
                    }
                } else if(status == STATUS_UNAUTHORIZED) {
                    authenticate()
                }
            }
            .onError { }
            .withRetry(2, 250)
            .execute()
    }

    /**
     * Ignores unknown ids and messages not owned by the driver. It changes the stored object in
     * place and hands that same object back to the view.
     */
    private fun setMessageStatus(id: Long, status: MessageStatus) {
        val msg = messages[id]
        if(msg == null || msg.owner != MessageSender.DRIVER) return
        msg.state = status
        view.addMessage(msg)
    }

    /**
     * Only polling stops; the token and messages stay, so a later start resumes polling without
     * authenticating again.
     */
    private fun shutdown() {
        scheduler.cancel()
    }
}
