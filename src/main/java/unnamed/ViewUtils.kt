package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat

/**
 * Small helpers that change a view's layout parameters or drawing. Margin helpers do nothing
 * when the view's layout parameters carry no margins.
 */
object ViewUtils {

    @JvmStatic
    fun setTopMargin(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = margin
        view.layoutParams = params
    }

    @JvmStatic
    fun setMarginTop(view: View, margin: Int) = setTopMargin(view, margin)

    /**
     * A view without layout parameters yet gets MATCH_PARENT width and the given height.
     */
    @JvmStatic
    fun setHeight(view: View, height: Int) {
        val params = view.layoutParams
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.height = height
        view.layoutParams = params
    }

    @JvmStatic
    fun setElevation(view: View, elevation: Float) {
        ViewCompat.setElevation(view, elevation)
    }

    /**
     * Asks for a new layout pass and a redraw, e.g. after padding set from window insets.
     */
    @JvmStatic
    fun refresh(view: View) {
        view.requestLayout()
        view.invalidate()
    }

    /**
     * Keeps the attributes a view was built from, for the layout inspector (API 29+; a no-op
     * below).
     */
    @JvmStatic
    fun saveAttributeData(
        view: View,
        context: Context,
        styleable: IntArray,
        attrs: AttributeSet?,
        typedArray: TypedArray,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        ViewCompat.saveAttributeDataForStyleable(view, context, styleable, attrs, typedArray, defStyleAttr, defStyleRes)
    }
}
