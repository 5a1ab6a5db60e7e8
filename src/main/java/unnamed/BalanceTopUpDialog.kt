/*
 * Shows a payment dialog in which the user enters an amount and has it checked before payment goes
 * ahead. The dialog and its views are built once, on the first show(), and reused for later calls.
 * show() stores the product and the reserve, fills in the balance and shop name, clears the input
 * and opens the keyboard. The pay button runs validateAmount(), which either shows an error under
 * the input or passes the product price and the amount to onPay. Editing the text clears the error
 * again.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ru.citymobil.cargo.R
import unnamed.Catalog.Product

class BalanceTopUpDialog
internal constructor(
        private val context: Context,
        private val onPay: (Int, Int) -> Unit,
        val onCanceled: () -> Unit) {

    // Null until the first show(); the view fields below are filled at the same time and stay null
    // before then.
    private var dialog: CustomDialog? = null

    private var balanceView: TextView? = null
    private var shopNameView: TextView? = null
    private var amountLayout: TextInputLayout? = null
    private var amountEdit: EditText? = null
    private var currencyView: TextView? = null

    // Set by show() and read by validateAmount(), so validation always uses the product and
    // reserve from the latest show().
    private var product: Product? = null
    private var reserveBalance = 0

    private fun createDialog() {
        // Dismiss-on-click is off, so a failed validation leaves the dialog open with its error;
        // closing it is left to dismiss() or the caller.
        dialog = CustomDialog.create(context)
                .setTitleRes(R.string.payment)
                .setCustomLayout(R.layout.dialog_buy_product_content)
                .setPositiveButton(
                        R.string.action_pay
                ) { validateAmount() }
                .setNegativeButton(
                        R.string.action_cancel
                ) { onCanceled() }
                .setCancelable(false)
                .setDismissOnClick(false)
                .build()

        balanceView = dialog?.dialog?.findViewById(R.id.view_tv_balance)
        shopNameView = dialog?.dialog?.findViewById(R.id.view_tv_shop_name)
        amountLayout = dialog?.dialog?.findViewById(R.id.view_til_amount)
        amountEdit = dialog?.dialog?.findViewById(R.id.view_ed_amount)
        currencyView = dialog?.dialog?.findViewById(R.id.view_tv_currency)
        currencyView?.text = CurrencyProvider.currencyCode

        amountEdit?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Any edit clears the error and shows the currency again, undoing what
            // validateAmount() hides while an error is displayed.
            override fun afterTextChanged(s: Editable) {
                amountLayout?.error = null
                currencyView?.visibility = View.VISIBLE
            }
        })
    }

    internal fun show(product: Product, minBalance: Int) {
        if (dialog == null) createDialog()
        this.product = product
        this.reserveBalance = minBalance
        balanceView?.text = NumberFormatter.Price(Account.Holder.current.getBalance()).toDisplayText()
        shopNameView?.text = product.shopName
        amountEdit?.setText("")
        // Posted on a Handler for the calling thread's looper so the keyboard request runs half a
        // second after the dialog appears.
        Handler().postDelayed({ showKeyboard() }, 500)
        dialog?.show()
    }

    private fun showKeyboard() {
        amountEdit?.let { Logger.showKeyboard(it) }
    }

    internal fun dismiss() {
        dialog?.dismiss()
    }

    internal fun enableButtons() {
        dialog?.setProgressVisible(true)
    }

    internal fun disableButtons() {
        dialog?.setProgressVisible(false)
    }

    internal fun validateAmount() {
        val product = this.product
        // Empty or non-numeric text yields null, which the next branch reports as an incorrect
        // amount.
        val amount = amountEdit?.text?.toString()?.toIntOrNull()
        val currentBalance = Account.Holder.current.getBalance()

        when {
            product == null -> {
                dismiss()
            }

            amount == null || amount <= 0 -> {
                amountLayout?.error = context.getString(R.string.error_entered_amount_is_incorrect)
            }

            amount > currentBalance -> {
                amountLayout?.error = context.getString(R.string.not_enought_money_on_balance)
            }

            // Example: balance 1000, reserve 300, max 800, amount 750; 750 + 300 > 1000, so the
            // error suggests min(800, 1000 - 300) = 700.
            amount > product.maxAmount || (reserveBalance > 0 && amount + reserveBalance > currentBalance) -> {
                val available = currentBalance - reserveBalance
                val safeAmount = minOf(product.maxAmount, available)
                amountLayout?.error = context.getString(R.string.error_max_amount_is, NumberFormatter.Price(safeAmount).toDisplayText())
            }

            else -> {
                onPay(product.price, amount)
            }
        }

        // The currency label is hidden only while an error is shown.
        currencyView?.visibility = if (amountLayout?.error == null) View.VISIBLE else View.GONE
    }
}
