/*
 * Shows a read-only details dialog for one balance entry. The constructor builds the dialog once
 * and caches its text views. bind fills those views from a BalanceItem, then shows the dialog, and
 * dismissDialog closes it. Every view field is nullable and set only in init, so bind writes
 * through safe calls and skips any view that was not found.
 */
package unnamed

import android.content.Context
import android.view.View
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

class BalanceItemDialog(private val context: Context) {

    private var dialog: ActionDialog? = null

    private var dateView: FontableTextView? = null
    private var amountView: FontableTextView? = null
    private var nameView: FontableTextView? = null
    private var descriptionView: FontableTextView? = null
    private var descriptionHintView: FontableTextView? = null
    private var balanceChangeView: FontableTextView? = null

    init {
        // The dialog is built with a custom layout, so the views below are looked up inside
        // innerDialog(). A missing view or a null dialog leaves the field null, and bind's safe
        // calls then skip it.
        dialog = ActionDialog
                .DialogFactory
                .builder(context)
                .apply {
                    titleRes(R.string.details)
                    setPositiveText(R.string.action_close)
                    customViewRes(R.layout.dialog_taxi_balance_item_preview)
                }
                .create()

        dateView = dialog?.innerDialog()?.findViewById(R.id.view_tv_operation_date)
        amountView = dialog?.innerDialog()?.findViewById(R.id.view_tv_amount)
        nameView = dialog?.innerDialog()?.findViewById(R.id.view_tv_name)
        descriptionView = dialog?.innerDialog()?.findViewById(R.id.view_tv_description)
        descriptionHintView = dialog?.innerDialog()?.findViewById(R.id._view_tv_description_hint)
        balanceChangeView = dialog?.innerDialog()?.findViewById(R.id.view_tv_balance_change)
    }

    fun bind(model: BalanceItem) {
        // Every bind call records a screen view under this fixed name before anything is filled
        // in.
        Analytics.trackScreen(context, "TaxiBalanceItemPreviewDialog")

        val tp = TimeProvider
        val zone = tp.zone
        // Date and time are formatted separately in the same zone and joined with ", ".
        val dateString = Formatters
                .dateFormatter()
                .format(model.operationDate, zone) + ", " + Formatters
                .timeFormatter()
                .format(model.operationDate, zone)
        dateView?.text = dateString

        val amount = model.amount
        // The sign is picked by amount >= 0, so an amount of 0 is shown with "+".
        val amountString = (if (amount >= 0) "+" else "-") +
                Formatter.Builder(amount).setExplodeWithSpace(false).toDisplayText()
        amountView?.text = amountString

        // For ORDER, an OrderChangeItem shows its label, prefixed by the recalculation text and ":
        // " when isRecalculated is set; any other model gives null. REFILL and WRITE_OFF show
        // fixed strings, and every other filter shows an empty string.
        val name = when (model.type) {
            BalancePresenter.BalanceFilter.ORDER ->
                if (model is OrderChangeItem) (if (model.isRecalculated) context.getString(R.string.recalculate_order) + ": " + model.label() else model.label()) else null

            BalancePresenter.BalanceFilter.REFILL ->
                context.getString(R.string.refill)

            BalancePresenter.BalanceFilter.WRITE_OFF ->
                context.getString(R.string.write_off)

            else -> ""
        }
        nameView?.text = name

        val balanceFrom = Formatter.Builder(model.prevBalance).setExplodeWithSpace(false).toDisplayText()
        val balanceTo = Formatter.Builder(model.newBalance).setExplodeWithSpace(false).toDisplayText()
        // Shows the previous and new balance as "old » new", each formatted without space
        // grouping.
        balanceChangeView?.text = "$balanceFrom » $balanceTo"

        if (model is OrderChangeItem) {
            // Lines are added in display order. The order date is added only when non-null, the
            // payment line is always added, and each later line is added only when its value is
            // above 0.
            val description: MutableList<String> = mutableListOf()
            model.orderDate()?.let { orderDate ->
                description += (context.getString(R.string.order_date) + ": " + Formatters.orderDateFormatter().format(orderDate, tp.zone))
            }
            description += (context.getString(R.string.payment) + ": " +
                    Formatter.Builder(model.paymentAmount()).setExplodeWithSpace(false).toDisplayText() + " (" + PaymentMethodHelper.getPaymentLabel(context, model.paymentType()) + ")")
            if (model.extraPaymentAmount() > 0) {
                // The extra payment is appended to the payment line just added rather than getting
                // its own line, e.g. "Payment: 500 (cash) + 100 (card)".
                description[description.size - 1] = description.last() + " + " + Formatter.Builder(model.extraPaymentAmount()).setExplodeWithSpace(false).toDisplayText() + " (" + PaymentMethodHelper.getPaymentLabel(context, model.extraPaymentType()) + ")"
            }
            if (model.paidWaitingAmount() > 0) {
                description += (context.getString(R.string.paid_waiting) + ": " +
                        Formatter.Builder(model.paidWaitingAmount()).setExplodeWithSpace(false).toDisplayText())
            }
            if (model.operatorPrice() > 0) {
                description += (context.getString(R.string.details_order_oper_price,
                        Formatter.Builder(model.operatorPrice()).setExplodeWithSpace(false).toDisplayText()))
            }
            if (model.franchisePart() > 0) {
                description += (context.getString(R.string.details_order_franch_part,
                        Formatter.Builder(model.franchisePart()).setExplodeWithSpace(false).toDisplayText()))
            }
            if (model.tipPercent() > 0) {
                // The tip is shown as its raw number followed by "%".
                description += (context.getString(R.string.tea) + ": " + model.tipPercent() + "%")
            }
            // The description and its hint are shown or hidden together, with lines joined by
            // newlines.
            if (description.isNotEmpty()) {
                descriptionView?.visibility = View.VISIBLE
                descriptionHintView?.visibility = View.VISIBLE
                descriptionView?.text = description.joinToString("\n")
            } else {
                descriptionView?.visibility = View.GONE
                descriptionHintView?.visibility = View.GONE
            }
        } else if (model is BalanceOperationItem) {
            // A note that is null or empty hides both views. Model types other than these two
            // leave visibility as the previous bind set it.
            if (!model.note.isNullOrEmpty()) {
                descriptionView?.visibility = View.VISIBLE
                descriptionHintView?.visibility = View.VISIBLE
                descriptionView?.text = model.note
            } else {
                descriptionView?.visibility = View.GONE
                descriptionHintView?.visibility = View.GONE
            }
        }

        // The dialog is shown only after all views have been filled.
        dialog?.show()
    }

    fun dismissDialog() {
        // Any exception from dismiss is caught and dropped, so callers need not guard this call.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // do nothing
        }
    }
}
