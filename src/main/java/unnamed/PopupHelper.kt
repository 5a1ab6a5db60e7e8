package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * A small hint popup in the middle of the screen that a tap anywhere closes. Used for the Delo
 * Profit value in the profile. release() closes it for good when the screen goes away.
 */
class PopupHelper(private var context: Context?) {

    private var popup: PopupWindow? = null

    fun show() {
        val ctx = context ?: return
        val anchor = (ctx as? Activity)?.window?.decorView ?: return
        val window = popup ?: PopupWindow(
            FontableTextView(ctx).apply {
                val pad = DimensionHelper.dpToPx(ctx, 16)
                setPadding(pad, pad, pad, pad)
                setText(R.string.experience_info_text)
                setTextColor(ContextCompat.getColor(ctx, R.color.base_normal_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = DimensionHelper.dpToPx(ctx, 8).toFloat()
                }
            },
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            animationStyle = R.style.PopupWindowAnimation
        }.also { popup = it }
        if (!window.isShowing && anchor.windowToken != null) {
            window.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        }
    }

    fun dismiss() {
        popup?.dismiss()
    }

    /**
     * Closes the popup and drops the context; show() does nothing afterwards.
     */
    fun release() {
        dismiss()
        popup = null
        context = null
    }
}
