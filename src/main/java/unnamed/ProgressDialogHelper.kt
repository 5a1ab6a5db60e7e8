/*
 * Shows one reusable modal progress dialog with an optional message, a percent label and, on
 * request, a cancel button. The dialog is built on the first show call and reused afterwards, so
 * the context, style and cancelable choice of that first call apply to every later call. The
 * message and percent views are held through weak references, so setMessage and setProgress do
 * nothing before the first show or once those views are gone.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import java.lang.ref.WeakReference
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class ProgressDialogHelper {
    private var dialog: Dialog? = null
    /**
     * Runs after the dialog closes through the cancel button; dismiss() alone never runs it.
     */
    var cancelCallback: (() -> Unit)? = null
    private var messageView: WeakReference<TextView>? = null
    private var progressView: WeakReference<FontableTextView>? = null

    private fun onCancelClicked(view: View?) {
        dismiss()
        cancelCallback?.invoke()
    }

    fun setMessage(text: String) {
        messageView?.get()?.visibility = View.VISIBLE
        messageView?.get()?.text = text
    }

    fun setProgress(progress: Int) {
        // Clamps the value to 0..100, e.g. 130 shows "100%" and -5 shows "0%".
        val progr = if (progress > 100) 100 else if (progress < 0) 0 else progress

        progressView?.get()?.visibility = View.VISIBLE
        progressView?.get()?.text = "$progr%"
    }

    fun showWithResId(ctx: Context, message: Int, cancelable: Boolean = false) {
        showWithMessage(ctx, ctx.getString(message), cancelable)
    }

    fun showWithMessage(ctx: Context, message: String, cancelable: Boolean = false) {
        if (dialog == null) {
            dialog = Dialog(ctx, R.style.AppTheme_AlertDialog).apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.attributes?.windowAnimations = R.style.DialogAnimation
                requestWindowFeature(Window.FEATURE_NO_TITLE)

                // Back presses and outside taps never close it; only the cancel button or
                // dismiss() do.
                setCancelable(false)
                setContentView(R.layout.dialog_progress)

                messageView = WeakReference(findViewById<View>(R.id.view_dialog_progress_message) as TextView)
                progressView = WeakReference(findViewById<View>(R.id.view_dialog_progress_tv) as FontableTextView)

                // The cancel button appears only if the first call asked for it and passed a
                // non-empty message.
                if (cancelable && message.isNotEmpty()) {
                    findViewById<View>(R.id.view_dialog_progress_btn_cancel)
                        .let {
                            it?.visibility = View.VISIBLE
                            it.setOnClickListener(::onCancelClicked)
                        }
                }
            }
        }

        // An empty message hides the message view instead of showing blank text.
        if (message.isNotEmpty()) setMessage(message) else messageView?.get()?.visibility = View.GONE

        // Any exception thrown by show() is swallowed, so the call returns without a visible
        // dialog.
        try {
            if (!dialog!!.isShowing) dialog!!.show()
        } catch (e: Exception) {

        }
    }

    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            return
        }
    }

}
