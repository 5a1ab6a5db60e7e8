package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import ru.citymobil.cargo.R

/**
 * A retry prompt for a failed load or send: a dialog that counts down and then runs the retry
 * action by itself. "Retry" runs it at once and "Cancel" closes the prompt without retrying. One
 * instance is kept per screen and restarted for every failure; each start replaces the action.
 */
class ResendTimer(private val context: Context) {

    private val handler = Handler(Looper.getMainLooper())
    private var action: (() -> Unit)? = null
    private var cancelable = true
    private var secondsLeft = 0
    private var dialog: ActionDialog? = null

    /**
     * Length of the countdown in seconds.
     */
    var countdownSeconds: Int = DEFAULT_SECONDS

    private val tick = object : Runnable {
        override fun run() {
            secondsLeft--
            if (secondsLeft <= 0) {
                fire()
            } else {
                updateMessage()
                handler.postDelayed(this, 1000L)
            }
        }
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /**
     * Whether the prompt can be closed with the back key or a tap outside (which cancels the
     * retry). Returns this timer for chaining.
     */
    fun setCancelable(cancelable: Boolean): ResendTimer {
        this.cancelable = cancelable
        dialog?.innerDialog()?.setCancelable(cancelable)
        return this
    }

    /**
     * Shows the prompt and starts the countdown; action runs when it ends or on "Retry".
     */
    fun start(action: () -> Unit) {
        this.action = action
        handler.removeCallbacks(tick)
        secondsLeft = countdownSeconds.coerceAtLeast(1)
        ensureDialog()
        updateMessage()
        dialog?.show()
        handler.postDelayed(tick, 1000L)
    }

    fun show(action: () -> Unit) = start(action)

    /**
     * Sets the retry action and (re)starts the prompt with it.
     */
    fun setOnRetryListener(action: () -> Unit): ResendTimer {
        start(action)
        return this
    }

    /**
     * Stops the countdown and closes the prompt without retrying.
     */
    fun cancel() {
        handler.removeCallbacks(tick)
        dialog?.dismiss()
    }

    fun dismiss() = cancel()

    private fun fire() {
        handler.removeCallbacks(tick)
        dialog?.dismiss()
        action?.invoke()
    }

    private fun ensureDialog() {
        if (dialog != null) return
        dialog = ActionDialog.builder(context)
            .title(R.string.resend_timer_title)
            .positiveButton(R.string.message_box_action_retry) { fire() }
            .negativeButton(R.string.action_cancel) { cancel() }
            .cancelable(cancelable)
            .create()
        dialog?.innerDialog()?.setOnCancelListener { handler.removeCallbacks(tick) }
    }

    private fun updateMessage() {
        dialog?.setMessage(context.getString(R.string.resend_timer_message, secondsLeft))
    }

    companion object {
        const val DEFAULT_SECONDS = 10
    }
}
