package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import android.content.Intent
import ru.seltetia.android.pult.ui.activity.ChatActivity

/**
 * The action of a chat message preview shown by DialogWrapper: "go to chat" opens the chat the
 * message came from (the client's chat of the order, or the dispatcher's chat).
 */
class ChatPreviewAction(private val type: String?, private val orderId: Long, private val activity: Activity) :
        (PreviewMessageDialog.Action) -> Unit {

    override fun invoke(action: PreviewMessageDialog.Action) {
        if (action != PreviewMessageDialog.Action.GO_TO_CHAT) return
        val logist = type == "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW"
        activity.startActivity(
            Intent(activity, ChatActivity::class.java)
                .putExtra("EXTRA_CHAT_TYPE_STR", if (logist) "LOGIST" else "CLIENT")
                .putExtra("EXTRA_ORDER_ID_LONG", orderId)
        )
    }
}
