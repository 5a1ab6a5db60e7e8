package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import ru.citymobil.cargo.R

/**
 * A push message shown over other screens (DialogWrapper, TYPE_SHOW_PUSH_MESSAGE_PREVIEW): its
 * title and text; closing it calls the done callback.
 */
class PushPreviewDialog(private val activity: Activity) {

    private var onDone: (() -> Unit)? = null

    fun setOnDone(callback: () -> Unit): PushPreviewDialog {
        onDone = callback
        return this
    }

    fun show(message: PushMessage) {
        AnalyticsLogger.trackScreen(activity, "PushPreviewDialog")
        AlertDialog.Builder(activity)
            .setTitle(message.title.orEmpty())
            .setMessage(message.body.orEmpty())
            .setPositiveButton(R.string.action_close, null)
            .setOnDismissListener { onDone?.invoke() }
            .show()
    }
}
