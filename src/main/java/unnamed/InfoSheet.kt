/*
 * Shows the priority explanation in a bottom sheet, built lazily on first use, whose view is a
 * padded vertical layout holding one styled text.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * A bottom sheet that explains the driver's priority, opened from the profile.
 */
class InfoSheet(private val context: Context) : Showable {

    /**
     * Built on first access, and reading isShowing or calling dismiss counts as access as well as
     * calling show.
     */
    private val sheet: BottomSheetDialog by lazy {
        BottomSheetDialog(context).apply {
            // The value 20 is converted through DimensionHelper.dpToPx and used on all four sides.
            val pad = DimensionHelper.dpToPx(context, 20)
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad, pad, pad)
            }
            content.addView(FontableTextView(context).apply {
                setText(R.string.ap_priority_info_text)
                setTextColor(ContextCompat.getColor(context, R.color.base_normal_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            })
            setContentView(content)
        }
    }

    override val isShowing: Boolean
        get() = sheet.isShowing

    override fun show() {
        // The isShowing check keeps a second show call from reshowing a sheet that is already
        // open.
        if (!sheet.isShowing) sheet.show()
    }

    override fun dismiss() {
        sheet.dismiss()
    }
}
