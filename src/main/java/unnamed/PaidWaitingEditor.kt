/*
 * Shows a dialog for editing two paid-waiting minute values, checks them against upper limits and
 * passes a valid pair to onSave. The constructor builds the dialog and wires its fields. setValues
 * must be called next: it stores the limits, fills both fields and shows the dialog. Validation
 * runs only when the save button is pressed, and editing a field clears that field's error.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ru.citymobil.cargo.R

class PaidWaitingEditor(
    private val context: Context,
    private val onSave: (Int, Int) -> Unit,
    val onCancel: () -> Unit
) {
    /**
     * Upper limits for validateAndSave; they stay 0 until setValues runs, so before that any
     * positive entry is rejected.
     */
    private var maxMin4: Int = 0
    private var maxMin: Int = 0

    private var dialog: CustomDialog? = null
    private var min4Parent: TextInputLayout? = null
    private var minParent: TextInputLayout? = null
    private var min4: EditText? = null
    private var min: EditText? = null

    init {
        this.dialog = CustomDialog.builder(context)
            .title(R.string.paid_waiting)
            .negativeButton(R.string.action_cancel) { onCancel.invoke() }
            .positiveButton(R.string.action_save) { validateAndSave() }
            .customView(R.layout.dialog_paid_waiting_editor)
            .dismissOnClick(false)
            .create()

        // Each view is looked up once in the dialog's layout; a missing id leaves the field null,
        // and the safe calls then skip it.
        this.min4Parent = dialog?.getDialog()?.findViewById(R.id.view_pp_min4_parent)
        this.minParent = dialog?.getDialog()?.findViewById(R.id.view_pp_min_parent)
        this.min4 = dialog?.getDialog()?.findViewById(R.id.view_pp_min4)
        this.min = dialog?.getDialog()?.findViewById(R.id.view_pp_min)
        dialog?.getDialog()?.findViewById<TextView>(R.id.view_tv_currency)?.text =
            CurrencyPrefs.read()

        min4?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                min4Parent?.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        min?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                minParent?.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // On focus, select the whole value after a short delay
        min4?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The length is taken at focus time, so the delayed selection covers the text as
                // it was then.
                min4?.length()?.also { length ->
                    if (length > 0) {
                        runCatching {
                            Logger.runDelayed(
                                250,
                                {
                                    min4?.setSelection(0, length)
                                }
                            )
                        }
                    }
                }
            }
        }
        min?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                min?.length()?.also { length ->
                    if (length > 0) {
                        runCatching {
                            Logger.runDelayed(
                                250,
                                {
                                    min?.setSelection(0, length)
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    private fun validateAndSave() {
        // Text that is not a whole number becomes null: "12" gives 12, while "" or "1.5" give
        // null.
        val min4Min = min4?.text.toString().toIntOrNull()
        val minMin = min?.text.toString().toIntOrNull()

        // Only the first failing check sets an error, in this order: missing values, then
        // negatives, then limits. With limits 10 and 5, entering 12 and -1 flags only the second
        // field as negative.
        when {
            min4Min == null -> min4Parent?.error = context.getString(R.string.error_enter_paid_waiting_mins)
            minMin == null -> minParent?.error = context.getString(R.string.error_enter_paid_waiting_mins)
            min4Min < 0 -> min4Parent?.error = context.getString(R.string.error_paid_waiting_mins_less_0)
            minMin < 0 -> minParent?.error = context.getString(R.string.error_paid_waiting_mins_less_0)
            min4Min > maxMin4 -> min4Parent?.error = context.getString(
                R.string.error_paid_waiting_mins_more_then_value,
                maxMin4
            )
            minMin > maxMin -> minParent?.error = context.getString(
                R.string.error_paid_waiting_mins_more_then_value,
                maxMin
            )
            else -> onSave.invoke(min4Min, minMin)
        }
    }

    /**
     * Each value is both the prefilled text and the maximum, so the user can only keep or lower
     * it; after setValues(15, 5), entering 20 in the first field gives the over-limit error with
     * 15.
     */
    fun setValues(ppMin4: Int, ppMin: Int) {
        this.maxMin4 = ppMin4
        this.maxMin = ppMin
        min4?.setText(ppMin4.toString())
        min?.setText(ppMin.toString())
        dialog?.show()
    }

    /**
     * Any exception thrown while dismissing is caught and ignored.
     */
    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * The flag is passed straight to the dialog's setProgressVisible.
     */
    fun setCancelable(cancellable: Boolean) {
        dialog?.setProgressVisible(cancellable)
    }
}
