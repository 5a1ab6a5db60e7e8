/*
 * Shows a modal dialog for editing the raise on an order's price. The input holds the full price,
 * and only the part above the base amount is passed to onSave. The constructor builds the dialog
 * and wires its views once. setPrices then fills in the values, computes the allowed range and
 * shows the dialog, so it must run before the user can save. On Save, validatePrice checks the
 * entry against that range and keeps the dialog open with an error until the entry passes.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import ru.citymobil.cargo.R
import tgf.ui.view.DigitInputEditText

class AccelerationPriceDialog(private val context: Context, private val onSave: (Int) -> Unit) {

    private var dialog: CustomDialog? = null
    private var priceInput: DigitInputEditText? = null
    private var errorView: TextView? = null
    private var currentPriceView: TextView? = null
    private var maxPrice: Int = 0
    private var orderPrice: Int = 0
    /**
     * Order price minus the client's current raise. It is added to raises for display and
     * subtracted again in validatePrice.
     */
    private var priceDelta: Int = 0
    private val step: Int = AppConfig.Settings.priceStep()

    init {
        // With dismissOnClick(false), Save does not close the dialog by itself, so a failed check
        // leaves it open with the error visible.
        dialog = CustomDialog.builder(context).customViewRes(R.layout.dialog_acceleration_set_price)
            .dismissOnClick(false)
            .cancelable(false)
            .positiveButtonRes(R.string.action_save) {
                validatePrice()
            }
            .negativeButtonRes(R.string.action_cancel) {
                dismissDialog()
            }.create()

        priceInput = dialog?.dialog?.findViewById(R.id.view_ed_price)
        errorView = dialog?.dialog?.findViewById(R.id.view_tv_error)
        currentPriceView = dialog?.dialog?.findViewById(R.id.view_tv_current_price)
        val decView = dialog?.dialog?.findViewById<TextView>(R.id.view_btn_dec)
        val incView = dialog?.dialog?.findViewById<TextView>(R.id.view_btn_inc)

        priceInput?.setHint("0")
        priceInput?.set_suffix(CurrencyFormatter.currencySuffix())
        priceInput?.set_precision(AppConfig3.currency()?.pricePrecision ?: 0)
        // Any edit hides the error; INVISIBLE keeps its layout space, so the dialog does not
        // resize.
        priceInput?.set_on_changed_callback {
            errorView?.setVisibility(View.INVISIBLE)
        }
        decView?.text = "-$step"
        incView?.text = "+$step"
        decView?.setOnClickListener {
            priceInput?.changePrice(-step)
        }
        incView?.setOnClickListener {
            priceInput?.changePrice(step)
        }
    }

    private fun validatePrice() {
        val price = priceInput?.get_price() ?: 0
        // Checks run in order: zero or less, below the order price, above maxPrice. Only a value
        // that passes all three is saved and closes the dialog.
        if (price <= 0) {
            errorView?.setVisibility(View.VISIBLE)
            errorView?.setText(R.string.enter_amount)
        } else if (price < orderPrice) {
            errorView?.setVisibility(View.VISIBLE)
            errorView?.setText(context.getString(R.string.error_min_amount_is,
                                                 NumberFormatter.Price(orderPrice).toDisplayText()))
        } else if (price > maxPrice) {
            errorView?.setVisibility(View.VISIBLE)
            errorView?.setText(context.getString(R.string.error_max_amount_is,
                                                 NumberFormatter.Price(maxPrice).toDisplayText()))
        } else {
            // Example: with priceDelta 800 and 1100 entered, onSave receives 300.
            onSave(price - priceDelta)
            dismissDialog()
        }
    }

    fun setPrices(typeAutoId: Int, orderPrice: Int, clientAccPrice: Int, driverAccPrice: Int) {
        AnalyticsLogger.trackScreen(context, "AccelerationEditPriceDialog")
        priceDelta = orderPrice - clientAccPrice
        this.orderPrice = orderPrice
        // Example: orderPrice 1000 and clientAccPrice 200 give priceDelta 800. If the ratio part
        // rounds to 400, maxPrice is 1200, and the valid range is 1000 to 1200.
        maxPrice = priceDelta + with(NumberFormatter) {
            (priceDelta * AppConfig3.RideSettings.maxAccelerationRatio(
                typeAutoId)).toInt().roundToMultiple(step) }

        // Starts from the driver's raise when it is positive, otherwise the client's. With the
        // numbers above and no driver raise, the field shows 1000.
        priceInput?.set_price(priceDelta + (
                if (driverAccPrice > 0) driverAccPrice else clientAccPrice))
        currentPriceView?.text = context.getString(R.string.start_order_price,
                                                   NumberFormatter.Price(priceDelta).toDisplayText())

        dialog?.show()

        // Runs after show(), so focus and the keyboard are requested for a dialog that is already
        // displayed.
        Logger.runDelayed(250) {
            priceInput?.requestInputFocus()
            priceInput?.let { Logger.showKeyboard(it) }
        }
    }

    fun dismissDialog() {
        // Any exception from dismiss is caught and ignored, so a failed close has no further
        // effect.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }

    }
}
