/*
 * Shows toasts and error feedback from any thread by posting each toast to the main looper.
 * Optional vibration and error effects run at once on the calling thread. Error display takes the
 * message text from `ErrorInfo` and appends its code.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

object ToastHelper {
    val mainHandler = Handler(Looper.getMainLooper())

    enum class Duration {
        SHORT, LONG
    }

    /**
     * Does not show anything itself; it posts a `FailureResult` on the event bus under
     * `SERVICE_PROCESSING` for a subscriber to handle.
     */
    fun reportError(error: ErrorCatalog.ErrorInfo) {
        EventBus.post(RequestType.SERVICE_PROCESSING, FailureResult(error))
    }

    fun showError(context: Context, error: ErrorCatalog.ErrorInfo) {
        // A null or empty custom message falls back to the string resource, so the toast always
        // has text. For example, an empty custom message with code 42 shows "<resource text>
        // [42]".
        val message = error.customMessage?.takeIf { it.isNotEmpty() }
                ?: context.getString(error.messageRes)
        showInternal(context, "$message [${error.code}]", Duration.LONG, null, true)
        Logger.log("Toast", "error: $error from ${context::class.java.simpleName}")
        // Silent errors still show the toast and log but skip the error effect.
        if (!error.silent) {
            Analytics.playEffect(AnalyticsEvents.EffectType.ERROR, Analytics.VibroPattern.SHORT)
        }
    }

    /**
     * Unlike `showError`, this always plays the error effect because there is no silent flag.
     */
    fun showErrorText(context: Context, error: String) {
        showMessage(context, error, Duration.LONG)
        Analytics.playEffect(AnalyticsEvents.EffectType.ERROR, Analytics.VibroPattern.SHORT)
    }

    fun showResource(context: Context, @StringRes message: Int, duration: Duration = Duration.SHORT, vibro: Analytics.VibroPattern? = null) {
        showMessage(context, context.getString(message), duration, vibro)
    }

    fun showMessage(context: Context, message: String, duration: Duration = Duration.SHORT, vibro: Analytics.VibroPattern? = null) {
        showInternal(context, message, duration, vibro, false)
    }

    fun showInternal(context: Context,
                     message: String,
                     duration: Duration,
                     vibro: Analytics.VibroPattern?,
                     isError: Boolean) {
        val toastLength = when (duration) {
            Duration.SHORT -> Toast.LENGTH_SHORT
            Duration.LONG -> Toast.LENGTH_LONG
        }

        // Posting lets callers on background threads show toasts, since the toast is created and
        // shown on the main thread.
        mainHandler.post {
            Toast.makeText(context, message, toastLength).show()
        }
        // Vibration is triggered right away on the caller's thread, not when the posted toast
        // appears.
        vibro?.let { Analytics.vibrate(it) }
    }
}
