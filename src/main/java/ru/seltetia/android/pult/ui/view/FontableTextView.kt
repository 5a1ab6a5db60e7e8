package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import ru.citymobil.cargo.R
import unnamed.FontCache
import unnamed.StyleResources

/**
 * A TextView that draws its text in one of the bundled Roboto faces (attribute robotoFont, the
 * FontCache.RobotoFont ids; without it the layout's own face stays) and keeps one compound icon
 * that screens swap and tint at run time.
 *
 * The third constructor argument may be a style resource (R.style.*), as the screens pass when
 * they build these views in code, or a theme attribute, as the framework does.
 */
open class FontableTextView : TextView {

    /**
     * Side of the swappable icon: 0 start, 1 top, 2 end, 3 bottom.
     */
    private var drawableSide = SIDE_START
    private var drawableTint: ColorStateList? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, attrOrZero(context, defStyle), styleOrZero(context, defStyle)
    ) {
        init(attrs, attrOrZero(context, defStyle), styleOrZero(context, defStyle))
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context.obtainStyledAttributes(attrs, StyleResources.FontableTextView, defStyleAttr, defStyleRes)
        val fontId = if (a.hasValue(R.styleable.FontableTextView_robotoFont)) {
            a.getInt(R.styleable.FontableTextView_robotoFont, FontCache.RobotoFont.ROBOTO_REGULAR.id)
        } else null
        if (a.hasValue(R.styleable.FontableTextView_drawableTint)) {
            drawableTint = a.getColorStateList(R.styleable.FontableTextView_drawableTint)
        }
        a.recycle()

        // Without robotoFont the face set by the layout (fontFamily, textStyle) stays.
        if (fontId != null && !isInEditMode) {
            setFont(fontId)
        }

        // An icon set in the layout fixes the side later icons go to.
        val relative = compoundDrawablesRelative
        for (i in relative.indices) {
            if (relative[i] != null) {
                drawableSide = i
                break
            }
        }
        applyDrawableTint()
    }

    /**
     * Switches to the Roboto face with the given FontCache.RobotoFont id; unknown ids give regular.
     */
    fun setFont(fontId: Int) {
        setTypeface(FontCache.getTypefaceById(context, fontId), typeface?.style ?: 0)
    }

    fun setFont(font: FontCache.RobotoFont) {
        setTypeface(FontCache.getTypeface(context, font), typeface?.style ?: 0)
    }

    /**
     * Shows the drawable resource as the view's icon, replacing the previous one; 0 clears it.
     */
    fun setDrawable(drawableRes: Int) {
        setDrawable(if (drawableRes != 0) ContextCompat.getDrawable(context, drawableRes) else null)
    }

    fun setDrawable(drawable: Drawable?) {
        val drawables = arrayOfNulls<Drawable>(4)
        drawables[drawableSide] = drawable?.mutate()
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
        applyDrawableTint()
    }

    fun clearDrawable() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Shows the drawable resource at the start of the text (left in left-to-right layouts) and
     * makes the start side the icon's side from now on.
     */
    fun setStartDrawable(drawableRes: Int) {
        drawableSide = SIDE_START
        setDrawable(drawableRes)
    }

    fun clearStartDrawable() {
        val d = compoundDrawablesRelative
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, d[1], d[2], d[3])
    }

    /**
     * Sets the icons of all four sides at once by drawable resource; 0 or a negative id leaves a
     * side empty.
     */
    fun setDrawables(start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0) {
        fun load(res: Int) = if (res > 0) ContextCompat.getDrawable(context, res)?.mutate() else null
        setCompoundDrawablesRelativeWithIntrinsicBounds(load(start), load(top), load(end), load(bottom))
        applyDrawableTint()
    }

    /**
     * Shows the drawable resource after the text and makes the end side the icon's side from now
     * on.
     */
    fun drawableEnd(drawableRes: Int) {
        drawableSide = SIDE_END
        setDrawable(drawableRes)
    }

    /**
     * Shows the drawable resource as the view's icon on its current side.
     */
    fun setIcon(drawableRes: Int) = setDrawable(drawableRes)

    fun clearIcon() = clearDrawable()

    /**
     * Shows "label value" with the value in bold.
     */
    fun setLabelValue(label: CharSequence?, value: CharSequence?) {
        val builder = android.text.SpannableStringBuilder()
        if (!label.isNullOrEmpty()) builder.append(label).append(' ')
        if (!value.isNullOrEmpty()) {
            val start = builder.length
            builder.append(value)
            builder.setSpan(
                android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                start, builder.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        text = builder
    }

    /**
     * Tints the icons with the colour; the tint also applies to icons set later.
     */
    fun setDrawableTint(color: Int) {
        drawableTint = ColorStateList.valueOf(color)
        applyDrawableTint()
    }

    private fun applyDrawableTint() {
        val tint = drawableTint ?: return
        val drawables = compoundDrawablesRelative
        var changed = false
        for (i in drawables.indices) {
            val d = drawables[i] ?: continue
            val wrapped = DrawableCompat.wrap(d.mutate())
            DrawableCompat.setTintList(wrapped, tint)
            drawables[i] = wrapped
            changed = true
        }
        if (changed) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    companion object {
        private const val SIDE_START = 0
        private const val SIDE_END = 2

        /**
         * The id as a theme attribute when it is one, otherwise 0.
         */
        @JvmStatic
        internal fun attrOrZero(context: Context, id: Int): Int =
            if (id != 0 && resourceType(context, id) == "attr") id else 0

        /**
         * The id as a style resource when it is one, otherwise 0.
         */
        @JvmStatic
        internal fun styleOrZero(context: Context, id: Int): Int =
            if (id != 0 && resourceType(context, id) == "style") id else 0

        private fun resourceType(context: Context, id: Int): String? = try {
            context.resources.getResourceTypeName(id)
        } catch (e: Exception) {
            null
        }
    }
}
