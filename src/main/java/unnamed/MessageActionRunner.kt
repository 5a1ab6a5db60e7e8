package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Locale
import ru.seltetia.android.pult.ui.activity.AutoInspectionActivity
import ru.seltetia.android.pult.ui.activity.ChatActivity
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity
import ru.seltetia.android.pult.ui.dialog.PreviewMessageDialog

/**
 * Carries out the action the driver picked in a message's preview: a route to the message's
 * place, a call to its phone, the photo inspection, the documents of its order, or the chat.
 */
object MessageActionRunner {

    fun perform(context: Context, message: NotificationItem, action: PreviewMessageDialog.Action) {
        Logger.log("MessageAction", "$action for message ${message.id}")
        val intent = when (action) {
            PreviewMessageDialog.Action.BUILD_ROUTE -> {
                val point = String.format(Locale.US, "%.6f,%.6f", message.lat, message.lng)
                Intent(Intent.ACTION_VIEW, Uri.parse("geo:$point?q=$point"))
            }
            PreviewMessageDialog.Action.CALL ->
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + message.phone.orEmpty()))
            PreviewMessageDialog.Action.OPEN_AUTO_INSPECTION ->
                Intent(context, AutoInspectionActivity::class.java)
            PreviewMessageDialog.Action.UPLOAD_DOCS -> {
                val order = orderOf(message)
                val docs = order?.requiredDocuments
                if (order != null && !docs.isNullOrEmpty()) {
                    OrderDocumentsActivity.ActivityLauncher.start(context, order.id, docs)
                }
                null
            }
            PreviewMessageDialog.Action.GO_TO_CHAT -> {
                val orderId = message.arg1?.toLongOrNull()
                Intent(context, ChatActivity::class.java)
                    .putExtra("EXTRA_CHAT_TYPE_STR", if (orderId != null) "CLIENT" else "LOGIST")
                    .putExtra("EXTRA_ORDER_ID_LONG", orderId ?: 0L)
            }
        } ?: return
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // No app to open the place or the dialler: the action is reported as unavailable.
        if (runCatching { context.startActivity(intent) }.isFailure) {
            ToastHelper.showError(context, ErrorCatalog.ERROR_APP_NOT_FOUND)
        }
    }

    /** The driver's order the message is about (its id in arg1), if the driver has it. */
    fun orderOf(message: NotificationItem): Order? =
        message.arg1?.toLongOrNull()?.let { OrderHolder.findOrder(it) }
}
