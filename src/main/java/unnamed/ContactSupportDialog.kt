/*
 * Dialog that takes a free-text support message and posts it through RequestExecutor, showing a
 * toast for the outcome. The positive button sends, the negative one dismisses, and any dismissal
 * runs the callback set with setOnConfirm.
 */
package unnamed

import android.app.Activity
import android.widget.EditText
import ru.citymobil.cargo.R

class ContactSupportDialog(context: Activity, dialogTitle: String?, private val messageTitle: String,
                           private val messageSubData: String?,
                           private val city: Int, private val cityType : AppType?) : Showable {

    private val activity: Activity = context
    /**
     * dismissOnClick(false) keeps the dialog open after the send button, so it closes only on
     * success or cancel; onConfirm is read when dismissal happens, so a callback set after
     * construction still runs.
     */
    private val dialogWrapper = CustomDialog.builder(context)
        .customViewRes(R.layout.dialog_contact_support_content)
        .title(dialogTitle ?: context.getString(R.string.enter_message_text))
        .positiveButtonRes(R.string.action_send) { sendMessage() }
        .negativeButtonRes(R.string.action_cancel) { dismiss() }
        .onDismiss { onConfirm?.invoke() }
        .dismissOnClick(false).create()

    private var onConfirm: (() -> Unit)? = null

    /** Called when the dialog goes away (sent, cancelled or dismissed). */
    fun setOnConfirm(callback: () -> Unit) {
        onConfirm = callback
    }

    /**
     * Declared after dialogWrapper so the dialog already exists when the field is looked up; if
     * either is null the message is always null and nothing is sent.
     */
    private val messageField = dialogWrapper?.getDialog()?.findViewById<EditText>(R.id.view_ed_message)

    override fun show() {
        dialogWrapper?.show()
        messageField?.setText("")
        Logger.runDelayed(500L) {
            messageField?.let { Logger.hideKeyboard(it) }
        }
    }

    private fun sendMessage() {
        val message = messageField?.text?.toString()
        // An empty message does nothing and leaves the dialog open.
        if (!message.isNullOrEmpty()) {
            dialogWrapper?.setProgressVisible(true)
            // With messageSubData "Order 7" and message "Hi", the sent text is "Order 7\nHi".
            val formattedMessage = if (!messageSubData.isNullOrEmpty()) "$messageSubData\n$message" else message
            RequestExecutor.instance.execute(
                ApiEndpoints.instance.sendSupportMessage(
                    messageTitle = messageTitle,
                    message = formattedMessage,
                    city = city,
                    cityType  = cityType
                ),
                { _ ->
                    dialogWrapper?.setProgressVisible(false)
                    dismiss()
                    ToastHelper.showResource(activity, R.string.message_sent)
                },
                { _, _ ->
                    dialogWrapper?.setProgressVisible(false)
                    // On failure the dialog stays open with the text kept, so the user can send
                    // again.
                    ToastHelper.showError(
                        activity,
                        ErrorCatalog.ERROR_CODE_103
                    )
                })
        }
    }

    override val isShowing: Boolean
        get() = dialogWrapper?.isShowing ?: false

    override fun dismiss() {
        dialogWrapper?.dismiss()
    }
}
