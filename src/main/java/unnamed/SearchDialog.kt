package unnamed

import android.content.Context
import android.content.Intent
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.AutoInspectionActivity

/**
 * Shown when the driver's car is not on the line: explains it and offers to start the photo
 * inspection (AutoInspectionActivity), which puts the car back on the line once passed.
 */
class SearchDialog(private val context: Context) : Showable {

    private val dialog: ActionDialog? = ActionDialog.builder(context)
        .title(R.string.status_need_auto_inspection)
        .message(R.string.car_not_on_line_message)
        .positiveButton(R.string.pass_the_photoinspection) {
            dismiss()
            context.startActivity(Intent(context, AutoInspectionActivity::class.java))
        }
        .negativeButton(R.string.action_close)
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
