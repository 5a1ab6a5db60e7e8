package tgf.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import unnamed.PriceInputFilter
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A price field. The amount is read and written as an integer in the currency's minor units when
 * the precision is positive (precision 2: 1250 shows as "12.50"), in whole units otherwise. Input
 * is limited to such an amount, and the currency suffix is drawn after the typed digits.
 */
class DigitInputEditText : AppCompatEditText {

    private var suffix: String = ""
    private var precision: Int = 0
    private var onChanged: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        applyPrecision()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onChanged?.invoke()
            }
        })
    }

    private fun applyPrecision() {
        inputType = if (precision > 0) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else {
            InputType.TYPE_CLASS_NUMBER
        }
        filters = arrayOf(PriceInputFilter(precision))
    }

    /**
     * Text drawn right after the amount, e.g. the currency sign.
     */
    fun set_suffix(suffix: String?) {
        this.suffix = suffix ?: ""
        invalidate()
    }

    /**
     * Number of decimal places of the currency (0 for whole units).
     */
    fun set_precision(precision: Int) {
        this.precision = precision.coerceAtLeast(0)
        applyPrecision()
    }

    /**
     * Called after every change of the text, typed or set.
     */
    fun set_on_changed_callback(callback: (() -> Unit)?) {
        onChanged = callback
    }

    /**
     * The amount in minor units (whole units with precision 0); 0 for an empty or unreadable text.
     */
    fun get_price(): Int {
        val text = text?.toString()?.replace(',', '.')?.trim().orEmpty()
        if (text.isEmpty() || text == ".") return 0
        return try {
            BigDecimal(text).movePointRight(precision).setScale(0, RoundingMode.HALF_UP).toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Shows the amount (minor units with a positive precision) and puts the cursor at its end.
     */
    fun set_price(price: Int) {
        val value = if (precision > 0) {
            BigDecimal.valueOf(price.toLong()).movePointLeft(precision).setScale(precision, RoundingMode.UNNECESSARY).toPlainString()
        } else {
            price.toString()
        }
        setText(value)
        setSelection(value.length)
    }

    /**
     * Adds delta (same units as get_price) to the amount; the result never goes below 0.
     */
    fun changePrice(delta: Int) {
        set_price((get_price() + delta).coerceAtLeast(0))
    }

    /**
     * Focuses the field and puts the cursor after the amount.
     */
    fun requestInputFocus() {
        requestFocus()
        setSelection(text?.length ?: 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (suffix.isEmpty()) return
        val typed = text?.toString().orEmpty()
        val shown = if (typed.isEmpty()) hint?.toString().orEmpty() else typed
        val paint = paint
        val oldColor = paint.color
        paint.color = if (typed.isEmpty()) currentHintTextColor else currentTextColor
        val x = compoundPaddingLeft + paint.measureText(shown) + paint.measureText(" ")
        val y = baseline.toFloat()
        canvas.drawText(suffix, x, y, paint)
        paint.color = oldColor
    }
}
