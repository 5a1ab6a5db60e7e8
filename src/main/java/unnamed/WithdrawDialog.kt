/*
 * Wraps a CustomDialog with an amount field for withdrawals. The constructor builds the dialog,
 * clearInput empties the field and shows it, and the positive button checks the input before
 * calling onConfirm. Because the dialog is built with dismissOnClick(false), it stays open after
 * either button and closes only through dismiss.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ru.citymobil.cargo.R

/**
 * Диалог вывода средств.
 */
class WithdrawDialog(
    private val context: Context,
    private val onConfirm: (amount: Int) -> Unit,
    val onCancel: () -> Unit
) {

    private var dialog: CustomDialog? = null
    private var amountLayout: TextInputLayout? = null
    private var amountField: EditText? = null

    init {
        val builder = CustomDialog.builder(context).apply {
            titleRes(R.string.label_withdraw)
            negativeButtonRes(R.string.action_cancel) {
                onCancel()
            }
            positiveButtonRes(R.string.action_withdraw) {
                validateAndConfirm()
            }
            customViewRes(R.layout.dialog_thai_withdraw)
            dismissOnClick(false)
        }
        // The views are looked up in the created dialog. If the dialog or an id is absent, the
        // field stays null and later calls skip it.
        dialog = builder.create().also { d ->
            amountLayout = d?.dialog?.findViewById(R.id.view_amount_parent)
            amountField = d?.dialog?.findViewById(R.id.view_amount)
            d?.dialog?.findViewById<TextView>(R.id.view_tv_currency)?.text =
                CurrencyProvider.currency
            amountField?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Any edit clears the error set by validateAndConfirm.
                    amountLayout?.error = null
                }
            })
        }
    }

    /**
     * Очистить поле ввода и показать диалог.
     */
    fun clearInput() {
        amountField?.setText("")
        // Показываем клавиатуру с небольшой задержкой
        Logger.postDelayed(1000) { amountField?.let { Logger.showKeyboard(it) } }
        dialog?.show()
    }

    /**
     * Валидировать введённую сумму и вызвать [onConfirm].
     */
    private fun validateAndConfirm() {
        val text = amountField?.text?.toString()
        if (text.isNullOrEmpty()) {
            amountLayout?.error = context.getString(R.string.enter_amount)
            return
        }
        // Only a positive whole number is confirmed: "12" calls onConfirm(12), while "0", "-5",
        // "1.5" or a value beyond Int range shows the incorrect-sum error.
        val amount = text.toIntOrNull()
        if (amount != null && amount > 0) {
            onConfirm(amount)
        } else {
            amountLayout?.error = context.getString(R.string.error_fuel_cards_sum_incorrect)
        }
    }

    /**
     * Закрыть диалог.
     */
    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Показать или скрыть прогресс в диалоге.
     */
    fun setCancelable(flag: Boolean) {
        // Despite its name, this shows the dialog's progress when flag is true and hides it when
        // false.
        dialog?.setProgressVisible(flag)
    }
}
