package unnamed

import android.content.Context
import ru.citymobil.cargo.R

/**
 * A load error that the screen cannot do without: the dialog appears as soon as it is made and
 * offers to try again (confirm) or to leave (cancel, also the back key).
 */
class ErrorModelDialog(context: Context) : Showable {

    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    private val dialog: ActionDialog? = ActionDialog.builder(context)
        .title(R.string.error)
        .message(R.string.error_model_dialog_message)
        .cancelable(false)
        .positiveButton(R.string.message_box_action_retry) {
            dismiss()
            onConfirm?.invoke()
        }
        .negativeButton(R.string.action_close) {
            dismiss()
            onCancel?.invoke()
        }
        .create()

    init {
        show()
    }

    /**
     * Runs when the user chooses to try again.
     */
    fun setOnConfirm(listener: () -> Unit): ErrorModelDialog {
        onConfirm = listener
        return this
    }

    /**
     * Runs when the user closes the dialog without retrying.
     */
    fun setOnCancel(listener: () -> Unit): ErrorModelDialog {
        onCancel = listener
        return this
    }

    override val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun show() {
        dialog?.show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
