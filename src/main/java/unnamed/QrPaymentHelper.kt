package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Shows the client how to pay an order by QR: the payment page in the browser ([openUrl]) or the
 * QR picture in a dialog over the close-order screen ([showImage]). [release] closes the dialog
 * with the screen.
 */
class QrPaymentHelper(private val activity: Activity) {

    private var dialog: Dialog? = null

    fun openUrl(url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastHelper.showError(activity, ErrorCatalog.ERROR_APP_NOT_FOUND)
        }
    }

    fun showImage(image: Bitmap) {
        dialog?.dismiss()
        val view = ImageView(activity).apply {
            adjustViewBounds = true
            setImageBitmap(image)
            val padding = DimensionHelper.dpToPx(activity, 16)
            setPadding(padding, padding, padding, padding)
        }
        dialog = Dialog(activity).apply {
            setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    fun release() {
        try {
            dialog?.dismiss()
        } catch (e: RuntimeException) {
            // the window may already be gone with the activity
        }
        dialog = null
    }

    companion object {
        /** Decodes a Base64 PNG/JPEG picture; null when it is not one. */
        @JvmStatic
        fun decode(base64: String): Bitmap? = try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
