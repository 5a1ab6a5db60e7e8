package unnamed

import android.content.Context
import androidx.annotation.StringRes

/**
 * Shows errors and short messages to the driver as toasts, or hands an error to the screen that
 * shows service errors when there is no context at hand.
 */
object ErrorReporter {

    @JvmStatic
    val instance: ErrorReporter
        get() = this

    /** Shows [error] (its custom text or message, with its code) and plays the error effect. */
    fun showError(context: Context, error: ErrorCatalog.ErrorInfo) = ToastHelper.showError(context, error)

    fun show(context: Context, error: ErrorCatalog.ErrorInfo) = showError(context, error)

    fun showErrorText(context: Context, text: String) = ToastHelper.showErrorText(context, text)

    fun showMessage(context: Context, message: String, vibroPattern: HapticFeedback.VibroPattern? = null) =
        ToastHelper.showMessage(context, message, ToastHelper.Duration.SHORT, vibroPattern?.toAnalytics())

    fun showResource(context: Context, @StringRes res: Int, vibroPattern: HapticFeedback.VibroPattern? = null) =
        showMessage(context, context.getString(res), vibroPattern)

    /** Passes [error] to the service error handling (shown by the screen that is open). */
    fun reportError(error: ErrorCatalog.ErrorInfo) = ToastHelper.reportError(error)

    fun report(error: ErrorCatalog.ErrorInfo) = reportError(error)
}
