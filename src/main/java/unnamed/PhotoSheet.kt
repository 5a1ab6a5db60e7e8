package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet that shows one picture at full width (e.g. the QR code for a review of the
 * cargo service). The sheet is made once and reused for every picture.
 */
class PhotoSheet(context: Context) {

    private val imageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        val padding = DimensionHelper.dpToPx(context, 16)
        setPadding(padding, padding, padding, padding)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val dialog = BottomSheetDialog(context).apply {
        setContentView(imageView)
        setCanceledOnTouchOutside(true)
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    /** Shows the drawable [img]. */
    fun show(img: Int) {
        imageView.setImageResource(img)
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
