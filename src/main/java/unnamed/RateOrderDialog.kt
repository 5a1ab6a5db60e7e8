/*
 * Builds its views in code on first show and keeps the same dialog afterwards. submit checks the
 * window, the stars and the note locally before sending anything. It then sends the rating through
 * RequestExecutor, and the sending flag ignores further taps until the answer or the failure
 * arrives. A status of 1 marks the order rated and dismisses the dialog, which calls the close
 * callback.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import java.io.IOException
import org.json.JSONObject
import ru.citymobil.cargo.R

/**
 * The driver rates the client of an order (DialogWrapper, TYPE_RATE_ORDER): stars and a note (a
 * low rating, 1 or 2 stars, needs one). The rating can be given for [RATING_WINDOW_MS] after the
 * dialog first opened for the order, by the given [clock]; the server checks the rest (already
 * rated, window over).
 */
class RateOrderDialog(private val activity: Activity, private val clock: () -> Long) : Showable {

    companion object {
        /**
         * 15 × 60 × 1000 = 900000 ms, so 15 minutes.
         */
        const val RATING_WINDOW_MS = 15 * 60 * 1000L
    }

    private var dialog: AlertDialog? = null
    private var ratingBar: RatingBar? = null
    private var noteInput: EditText? = null
    private var orderId = 0L
    /**
     * The clock value when the dialog was first shown for the current orderId; submit measures the
     * window from it.
     */
    private var openedAt = 0L
    private var onClose: (() -> Unit)? = null
    private var sending = false

    fun setOnClose(callback: () -> Unit) {
        onClose = callback
    }

    override val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show(orderId: Long) {
        // Only a different order resets the state; reopening for the same order keeps the stars,
        // the note and the original openedAt.
        if (this.orderId != orderId) {
            this.orderId = orderId
            openedAt = clock()
            // Before the first build these views are null and the resets are skipped; build
            // creates them empty.
            ratingBar?.rating = 0f
            noteInput?.setText("")
        }
        show()
    }

    override fun show() {
        if (dialog == null) build()
        dialog?.show()
        // AlertDialog creates its buttons in show, so the listener can only be set after it;
        // replacing the button's click keeps the dialog open when a check fails.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { submit() }
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    private fun build() {
        val padding = DimensionHelper.dpToPx(activity, 16)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
        }
        ratingBar = RatingBar(activity).apply {
            numStars = 5
            stepSize = 1f
        }
        content.addView(ratingBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        noteInput = EditText(activity)
        content.addView(noteInput, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.client_rating)
            .setView(content)
            .setPositiveButton(R.string.action_rate, null)
            .setNegativeButton(R.string.action_cancel, null)
            .setOnDismissListener { onClose?.invoke() }
            .create()
    }

    private fun submit() {
        if (sending) return
        // stepSize 1 keeps the rating whole, so toInt drops nothing; 0 means no star was chosen.
        val rating = ratingBar?.rating?.toInt() ?: 0
        val note = noteInput?.text?.toString()?.trim().orEmpty()
        // Checked in this order. An expired window is reported even with no stars. Within the
        // window, 2 stars and an empty note give MUST_ENTER_NOTE, while 3 stars with an empty note
        // pass.
        val error = when {
            clock() - openedAt > RATING_WINDOW_MS -> ErrorCatalog.SET_CL_RATING_TIME_EXPIRED
            rating <= 0 -> ErrorCatalog.SET_CL_RATING_MUST_CHOOSE_RATING
            rating <= 2 && note.isEmpty() -> ErrorCatalog.SET_CL_RATING_MUST_ENTER_NOTE
            else -> null
        }
        if (error != null) {
            ToastHelper.showError(activity, error)
            return
        }
        // The flag is cleared in both the answer and the failure callback, so a failed send can be
        // retried.
        sending = true
        RequestExecutor.execute(ApiEndpoints.Orders.rateClient(orderId, rating, note), { json: JSONObject ->
            sending = false
            if (json.optInt("status") == 1) {
                OrderRating.markRated(orderId)
                dismiss()
            } else {
                ToastHelper.showError(activity, ResponseParser.errorInfo(json))
            }
        }, { _: HttpCall, _: IOException? ->
            sending = false
            ToastHelper.showError(activity, ErrorCatalog.ERROR_CODE_103)
        })
    }
}
