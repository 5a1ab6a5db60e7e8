/*
 * Builds the button's content in code. init reads the styled attributes once, paints the card, and
 * puts a centred row of icon and label in it, with a centred indeterminate spinner drawn above.
 * The label colour also tints the icon and the spinner, and setTextColor keeps all three in step.
 * The loading flag, set through showProgress, hides the row without collapsing it and makes
 * performClick refuse taps. setEnabled fades the whole card to half alpha when it is disabled, and
 * several setters are aliases over the same label or enabled state.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.citymobil.cargo.R
import unnamed.DimensionHelper
import unnamed.FontCache
import unnamed.StyleResources

/**
 * The app's push button: a card in the button colour with a centred label (and an optional icon)
 * that can swap its label for a progress spinner while an action runs.
 *
 * Its look comes from the BaseButton style (filled) unless a layout or the third constructor
 * argument gives another one, e.g. R.style.BaseButton_Negative for a white button.
 */
open class BaseButton : CardView {

    private lateinit var labelView: FontableTextView
    private lateinit var iconView: ImageView
    private lateinit var progressView: ProgressBar

    /**
     * True while the spinner shows; performClick and isLoading read it.
     */
    private var loading = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0, R.style.BaseButton)
    }

    /**
     * defStyle goes through FontableTextView.attrOrZero and styleOrZero, and their results are
     * used as the attribute and the style. A zero style falls back to R.style.BaseButton, as in
     * the two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, FontableTextView.attrOrZero(context, defStyle)
    ) {
        val style = FontableTextView.styleOrZero(context, defStyle)
        init(attrs, FontableTextView.attrOrZero(context, defStyle), if (style != 0) style else R.style.BaseButton)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Layout attributes win over defStyleAttr, which wins over defStyleRes. Each read below
        // has a fallback, and the array is recycled before any view is built.
        val a = context.obtainStyledAttributes(attrs, StyleResources.BaseButton, defStyleAttr, defStyleRes)
        // android:text is used only when bb_text is absent.
        val text: CharSequence? = a.getText(R.styleable.BaseButton_bb_text)
            ?: a.getText(R.styleable.BaseButton_android_text)
        val textColor = a.getColorStateList(R.styleable.BaseButton_bb_textColor)
            ?: ColorStateList.valueOf(Color.WHITE)
        // The 14sp default is converted to pixels here because setTextSize below uses
        // COMPLEX_UNIT_PX; e.g. at a scaled density of 2 it is 28px.
        val textSize = a.getDimension(
            R.styleable.BaseButton_bb_textSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
        )
        val buttonColor = a.getColor(
            R.styleable.BaseButton_bb_buttonColor,
            ContextCompat.getColor(context, R.color.color_accent)
        )
        val cornerRadius = a.getDimension(R.styleable.BaseButton_bb_cornerRadius, DimensionHelper.dpToPx(context, 4).toFloat())
        // 0 means no icon, and iconView then starts GONE.
        val iconRes = a.getResourceId(R.styleable.BaseButton_bb_icon, 0)
        val fontId = a.getInt(R.styleable.BaseButton_bb_robotoFont, FontCache.RobotoFont.ROBOTO_MEDIUM.id)
        val enabled = a.getBoolean(R.styleable.BaseButton_android_enabled, true)
        a.recycle()

        setCardBackgroundColor(buttonColor)
        radius = cornerRadius
        isClickable = true
        isFocusable = true
        val ripple = TypedValue()
        // The theme's selectableItemBackground becomes the ripple foreground only if it resolves
        // to a resource; a raw value leaves no foreground.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, ripple, true) && ripple.resourceId != 0) {
            foreground = ContextCompat.getDrawable(context, ripple.resourceId)
        }

        val padding = DimensionHelper.dpToPx(context, 12)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
        }

        iconView = ImageView(context).apply {
            visibility = if (iconRes != 0) View.VISIBLE else View.GONE
            if (iconRes != 0) setImageResource(iconRes)
            ImageViewCompat.setImageTintList(this, textColor)
        }
        val iconSize = DimensionHelper.dpToPx(context, 20)
        content.addView(iconView, LinearLayout.LayoutParams(iconSize, iconSize).apply {
            marginEnd = DimensionHelper.dpToPx(context, 8)
        })

        labelView = FontableTextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setFont(fontId)
            // this.text is the label's property; the right side is init's local text read from the
            // attributes.
            this.text = text
        }
        content.addView(labelView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        addView(content, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
        ))

        // Added after the row, so it is drawn over it, centred at 24dp; it starts GONE.
        progressView = ProgressBar(context).apply {
            isIndeterminate = true
            visibility = View.GONE
            indeterminateTintList = textColor
        }
        val progressSize = DimensionHelper.dpToPx(context, 24)
        addView(progressView, FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER))

        // This goes through the overridden setEnabled, so android:enabled="false" starts the
        // button at 0.5 alpha.
        isEnabled = enabled
    }

    /**
     * The label text.
     */
    var text: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
        }

    /**
     * The label text, under the name some screens assign it by.
     */
    var _text: CharSequence?
        @JvmName("labelText")
        get() = labelView.text
        /**
         * Without this name the setter would compile to set_text(CharSequence), the same JVM
         * signature as the set_text function below.
         */
        @JvmName("assignLabelText")
        set(value) {
            labelView.text = value
        }

    /**
     * There are two set_text overloads: one takes a CharSequence and one a string resource id,
     * which OrdersFragment uses with R.string.status_free.
     */
    fun set_text(text: CharSequence?) {
        labelView.text = text
    }

    fun set_text(textRes: Int) {
        labelView.setText(textRes)
    }

    /**
     * Replaces the attribute colour state list with one plain colour for the label, icon and
     * spinner.
     */
    fun setTextColor(color: Int) {
        labelView.setTextColor(color)
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
        progressView.indeterminateTintList = ColorStateList.valueOf(color)
    }

    /**
     * Shows the drawable resource before the label; 0 removes the icon.
     */
    fun setIcon(iconRes: Int) {
        if (iconRes != 0) {
            iconView.setImageResource(iconRes)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.setImageDrawable(null)
            iconView.visibility = View.GONE
        }
    }

    /**
     * While the spinner shows, the label and icon keep their space but are hidden and taps are
     * ignored.
     */
    fun showProgress(show: Boolean) {
        loading = show
        progressView.visibility = if (show) View.VISIBLE else View.GONE
        // INVISIBLE keeps the row's measured size, so the button does not shrink while it loads.
        val contentVisibility = if (show) View.INVISIBLE else View.VISIBLE
        labelView.visibility = contentVisibility
        // The icon is touched only when it has a drawable. A button without an icon keeps it GONE
        // instead of INVISIBLE, so its 20dp slot does not reappear.
        if (iconView.drawable != null) iconView.visibility = contentVisibility
    }

    fun setLoading(loading: Boolean) = showProgress(loading)

    fun isLoading(): Boolean = loading

    /**
     * Shows (VISIBLE) or removes (GONE) the button.
     */
    fun setShown(shown: Boolean) {
        visibility = if (shown) View.VISIBLE else View.GONE
    }

    /**
     * An inactive button is drawn faded and does not react to taps.
     */
    fun setActive(active: Boolean) {
        isEnabled = active
    }

    fun setButtonEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /**
     * setActive, setButtonEnabled and init all end here: an enabled button is fully opaque, a
     * disabled one is at 0.5 alpha.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.5f
    }

    override fun performClick(): Boolean {
        // Returning false drops the click while loading, and the click listener is not called.
        if (loading) return false
        return super.performClick()
    }
}
