/*
 * Wraps a description dialog with a close button. The dialog is built once at construction,
 * showDialog logs a screen view before showing it, and dismissDialog ignores any exception from
 * closing.
 */
package unnamed

import android.content.Context
import ru.citymobil.cargo.R

class MinimalkasDescriptionDialog(private val context: Context) {
    private var dialog: CustomDialog? = CustomDialog.builder(context)
        .titleRes(R.string.description)
        .customViewRes(R.layout.dialog_minimalkas_description_content)
        .positiveButtonRes(R.string.action_close)
        .create()

    fun showDialog() {
        AnalyticsLogger.trackScreen(context, "MinimalkasParamsDescriptionDialog")
        dialog?.show()
    }

    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }

    }
}
