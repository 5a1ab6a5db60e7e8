package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import unnamed.DimensionHelper
import unnamed.FontCache
import unnamed.NumberFormatter
import unnamed.PaymentMethod
import unnamed.PaymentMethodHelper

/**
 * One payment of an order: the amount and, after it, a badge naming how it is paid (cash, card,
 * QR code, ...). Either part can be hidden on its own.
 */
class PaymentView : LinearLayout {

    private lateinit var priceView: FontableTextView
    private lateinit var badgeView: FontableTextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        priceView = FontableTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.base_normal_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setFont(FontCache.RobotoFont.ROBOTO_MEDIUM)
        }
        addView(priceView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val padH = DimensionHelper.dpToPx(context, 6)
        val padV = DimensionHelper.dpToPx(context, 2)
        badgeView = FontableTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.base_subtext_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setPadding(padH, padV, padH, padV)
            background = GradientDrawable().apply {
                cornerRadius = DimensionHelper.dpToPx(context, 4).toFloat()
                setStroke(DimensionHelper.dpToPx(context, 1), ContextCompat.getColor(context, R.color.base_color_divider))
            }
        }
        addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimensionHelper.dpToPx(context, 8)
        })

        if (isInEditMode) {
            priceView.text = "1 000"
            badgeView.text = "Cash"
        }
    }

    /**
     * The shown amount text; setting it shows the amount.
     */
    var _price: CharSequence?
        @JvmName("priceText")
        get() = priceView.text
        @JvmName("assignPriceText")
        set(value) = set_price(value)

    /**
     * Shows an already formatted amount.
     */
    fun set_price(price: CharSequence?) {
        priceView.text = price
        priceView.visibility = View.VISIBLE
    }

    /**
     * Shows an amount in the app's price format (with the currency of the current config).
     */
    fun set_price(price: Int) {
        set_price(NumberFormatter.Price(price).setExplodeWithSpace(false).toDisplayText())
    }

    fun hidePrice() {
        priceView.visibility = View.GONE
    }

    fun setPaymentType(method: PaymentMethod) {
        badgeView.text = PaymentMethodHelper.getPaymentMethodLabel(context, method)
        badgeView.visibility = View.VISIBLE
    }

    /**
     * The payment by its server id ("type_money"); unknown ids are shown as resolved by
     * PaymentMethodHelper.
     */
    fun set_payment_type(paymentTypeId: Int) {
        badgeView.text = PaymentMethodHelper.getPaymentLabelById(context, paymentTypeId)
        badgeView.visibility = View.VISIBLE
    }

    fun hidePaymentBadge() {
        badgeView.visibility = View.GONE
    }
}
