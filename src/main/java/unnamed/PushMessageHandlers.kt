package unnamed

import android.content.Context
import android.content.Intent
import java.util.Calendar
import org.json.JSONObject
import ru.seltetia.android.pult.ui.activity.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.dialog.PreviewMessageDialog

/**
 * What the app does with a push: a message goes into the inbox (Messages tab) and is previewed,
 * a command reaches its handler.
 *
 * Command pushes are JSON objects with a "type":
 * - "message": a message for the inbox ("message": its fields as [messageFromJson] reads them).
 * - "messages": new messages wait on the server; they are fetched ([MessagesLoader]).
 * - "new_order": an order offered to the driver ("order": the order's fields as
 *   OrderToConfirmModel.fromJson reads them) opens the offer screen.
 * - "dialog": one of the app's notices ("dialog": its DialogWrapper type, e.g.
 *   TYPE_NEW_VERSION_AVAILABLE, TYPE_PULT_DISABLED, TYPE_ATTENTION_ORDERS_HAS_CHANGED).
 * - "chat_message": a chat message preview ("text", "order_id"; "from": "client" or "logist").
 * - "logout": the driver is signed out.
 * A notification push (title and text, data fields as for "message") becomes an inbox message.
 */
object PushMessageHandlers {

    private const val TAG = "Push"

    /** The action picked in a message's preview. */
    fun handle(context: Context, message: NotificationItem, action: PreviewMessageDialog.Action) {
        MessageActionRunner.perform(context, message, action)
    }

    /** Handles a command push; false when its type is unknown. */
    fun handleCommand(context: Context, json: JSONObject): Boolean {
        Logger.log(TAG, "command ${json.optString("type")}")
        when (json.optString("type")) {
            "message" -> receive(context, messageFromJson(json.optJSONObject("message") ?: return false))
            "messages" -> MessagesLoader.load()
            "new_order" -> {
                val order = json.optJSONObject("order") ?: return false
                context.startActivity(
                    Intent(context, ConfirmOrderActivity::class.java)
                        .putExtra("EXTRA_ORDER", OrderToConfirmModel.fromJson(order))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            "dialog" -> {
                val type = json.optString("dialog")
                if (type.isEmpty()) return false
                context.startActivity(dialogIntent(context, type))
            }
            "chat_message" -> {
                val type = if (json.optString("from") == "logist") {
                    "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW"
                } else {
                    "TYPE_SHOW_CLIENT_CHAT_MESSAGE_PREVIEW"
                }
                context.startActivity(
                    dialogIntent(context, type)
                        .putExtra("EXTRA_MESSAGE_PREVIEW_TEXT", json.optString("text"))
                        .putExtra("EXTRA_ORDER_ID_LONG", json.optLong("order_id", 0L))
                )
            }
            "logout" -> AccountManager.signOut(context, skipShiftCheck = true)
            else -> return false
        }
        return true
    }

    /** A notification push: it becomes an inbox message. */
    fun handleNotification(context: Context, push: PushMessage) {
        val json = JSONObject()
        push.data.forEach { (key, value) -> json.put(key, value) }
        json.put("title", push.title ?: json.optString("title"))
        json.put("text", push.body ?: json.optString("text"))
        if (!push.imageUrl.isNullOrEmpty()) json.put("image1", push.imageUrl)
        receive(context, messageFromJson(json))
    }

    /**
     * Stores a new message, tells the Messages tab (and its badge) and shows its preview.
     */
    fun receive(context: Context, message: NotificationItem) {
        CacheStore.MessageStore.save(listOf(message))
        EventBus.send(RequestType.NEW_MESSAGES, MessageListState2(arrayListOf(message)))
        DriverSession.Counters.setUnreadCount(CacheStore.MessageStore.all().count { !it.read }.toLong())
        context.startActivity(
            dialogIntent(context, "TYPE_SHOW_MESSAGE_PREVIEW").putExtra("EXTRA_MESSAGE_OBJ", message)
        )
    }

    /**
     * A message from its JSON: "id" (a new one from the time when absent), "type" (MessageType
     * code), "title", "text" (or "data"), "date" (epoch seconds; now when absent), "image1",
     * "image2", "phone", "lat", "lng", "arg1" (e.g. the order id), "arg2". Values may be strings.
     */
    fun messageFromJson(json: JSONObject): NotificationItem {
        val seconds = json.optString("date").toLongOrNull()
        return NotificationItem(
            id = json.optString("id").toLongOrNull() ?: System.currentTimeMillis(),
            type = MessageType.fromCode(json.optString("type").toIntOrNull() ?: MessageType.SIMPLE.code),
            title = json.optString("title").takeIf { it.isNotEmpty() },
            data = json.optString("text").ifEmpty { json.optString("data") },
            date = Calendar.getInstance().apply { if (seconds != null) timeInMillis = seconds * 1000L },
            read = false,
            image1 = json.optString("image1").takeIf { it.isNotEmpty() },
            image2 = json.optString("image2").takeIf { it.isNotEmpty() },
            phone = json.optString("phone").takeIf { it.isNotEmpty() },
            lat = json.optString("lat").toDoubleOrNull() ?: 0.0,
            lng = json.optString("lng").toDoubleOrNull() ?: 0.0,
            arg1 = json.optString("arg1").takeIf { it.isNotEmpty() },
            arg2 = json.optString("arg2").takeIf { it.isNotEmpty() }
        )
    }

    private fun dialogIntent(context: Context, type: String): Intent =
        Intent(context, DialogWrapper::class.java)
            .putExtra("EXTRA_TYPE", type)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
