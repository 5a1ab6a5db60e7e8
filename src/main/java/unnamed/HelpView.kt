/*
 * Shows the paid-shifts help as a dialog with a single close button, built once per instance.
 * show, dismiss and isShowing pass through to that dialog.
 */
package unnamed

import android.content.Context
import ru.citymobil.cargo.R

/**
 * Help for the paid shifts screen: what its two tabs list.
 */
class HelpView(context: Context) : Showable {

    /**
     * The dialog is typed as nullable. When it is null, show and dismiss do nothing and isShowing
     * is false.
     */
    private val dialog: ActionDialog? = ActionDialog.builder(context)
        .title(R.string.label_paid_shifts)
        .message(R.string.paid_shifts_help_text)
        .positiveButton(R.string.action_close)
        .create()

    override val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun show() {
        dialog?.show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
