/*
 * Shows a read-only details dialog for one balance operation. The init block builds the dialog
 * from a custom layout and caches its text views in nullable fields. bindModel fills those views
 * from an OrderStatusItem, toggles the description and price sections, and shows the dialog, while
 * dismiss closes it. Visibility of every section is set on each bind, so one instance can be bound
 * again for another item. If dialog creation returns null, the view fields stay null and every
 * access is null-safe, so bindModel then does nothing visible beyond logging the screen.
 */
package unnamed

import android.content.Context
import android.view.View

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

class GruzBalancePreviewView(val context: Context) {
    var dialog: CustomDialog? = null
    var operationDateView: FontableTextView? = null
    var amountView: FontableTextView? = null
    var nameView: FontableTextView? = null
    var descriptionView: FontableTextView? = null
    var descriptionHintView: FontableTextView? = null
    var balanceChangeView: FontableTextView? = null
    var pricesView: FontableTextView? = null
    var pricesHintView: FontableTextView? = null

    /**
     * Views are looked up once, right after creation. A lookup that finds nothing leaves its field
     * null, and later setText and setVisibility calls on it are skipped.
     */
    init {
        dialog = CustomDialog.builder(context)
            .apply {
                titleRes(R.string.details)
                positiveButtonRes(R.string.action_close)
                customViewRes(R.layout.dialog_gruz_balance_item_preview)
            }
            .create()
            ?.apply {
                operationDateView = this.dialog?.findViewById(R.id.view_tv_operation_date)
                amountView = this.dialog?.findViewById(R.id.view_tv_amount)
                nameView = this.dialog?.findViewById(R.id.view_tv_name)
                descriptionView = this.dialog?.findViewById(R.id.view_tv_description)
                descriptionHintView = this.dialog?.findViewById(R.id._view_tv_description_hint)
                balanceChangeView = this.dialog?.findViewById(R.id.view_tv_balance_change)
                pricesView = this.dialog?.findViewById(R.id.view_tv_prices)
                pricesHintView = this.dialog?.findViewById(R.id._view_tv_prices_hint)
            }
    }

    /**
     * Logs the screen and fills the date, amount, name and balance-change views. Unless
     * isBitSet(flags, 4) holds, it then builds the description and price sections. It shows the
     * dialog last.
     */
    fun bindModel(model: OrderStatusItem) {
        AnalyticsLogger.trackScreen(
            context,
            "GruzBalanceItemPreviewDialog"
        )
        // The zone is read once, so the date and the time parts below use the same zone.
        val zone = Session.getTimeZone()
        // Date and time are formatted separately from the same model date and joined with a comma.
        operationDateView?.setText(AppComponents.getDateFormatter().format(model.getDate(), zone) + ", " + AppComponents.getTimeFormatter().format(model.getDate(), zone))
        // setExplodeWithSpace(false) is applied to every price format in this method, so all
        // amounts share one display style.
        amountView?.setText(NumberFormatter.Price(model.getAmount()).setExplodeWithSpace(false).toDisplayText())
        nameView?.setText(
            when (model.getOperationType()) {
                // For ORDER operations the first matching prefix wins: flag 4, then flag 2, then
                // isRecalculated. For example, flags that pass both bit checks show only the
                // changed prefix. Operation types other than ORDER, REFILL and WRITE_OFF get an
                // empty name.
                BalancePresenter.BalanceFilter.ORDER -> if (BitMask.isBitSet(model.getFlags().toLong(), 4)) {
                    context.getString(R.string.order_has_changed) + ": " + model.statusText
                } else if (BitMask.isBitSet(model.getFlags().toLong(), 2)) {
                    context.getString(R.string.order_has_canceled) + ": " + model.statusText
                } else if (model.isRecalculated) {
                    context.getString(R.string.recalculate_order) + ": " + model.statusText
                } else {
                    model.statusText
                }
                BalancePresenter.BalanceFilter.REFILL -> context.getString(R.string.refill)
                BalancePresenter.BalanceFilter.WRITE_OFF -> context.getString(R.string.write_off)
                else -> ""
            }
        )
        // Balance before and after the operation, as two formatted prices separated by ».
        balanceChangeView?.setText(NumberFormatter.Price(model.getFromAmount()).setExplodeWithSpace(false).toDisplayText() + " » " + NumberFormatter.Price(
            model.getToAmount()
        ).setExplodeWithSpace(false).toDisplayText())
        // When this check holds, both sections and their hints are hidden and neither list is
        // built.
        if (BitMask.isBitSet(model.getFlags().toLong(), 4)) {
            pricesView?.setVisibility(View.GONE)
            pricesHintView?.setVisibility(View.GONE)
            descriptionView?.setVisibility(View.GONE)
            descriptionHintView?.setVisibility(View.GONE)
        } else {
            // Description lines are collected in display order and joined with newlines.
            val descList = java.util.ArrayList<String>().apply {
                if(model.getTipAmount() != null) {
                    add(AppComponents.getDateTimeFormatter().format(model.getTipAmount(), Session.getTimeZone()))
                }
                // Label for the primary payment id, extended below with a second label when one is
                // present.
                add(context.getString(R.string.payment) + ": "
                        + " " + PaymentMethodHelper.getPaymentLabel(context, model.getPaymentId())
                        .let {
                            // A second payment id of -1 is treated as absent, so only the first
                            // label is shown; otherwise both labels are joined with a plus sign.
                            if(model.getSecondPaymentId() != -1 ) "$it +  " + PaymentMethodHelper.getPaymentLabel(context, model.getSecondPaymentId())
                            else it
                        })
                // The tea line appears only when getTeaPercent() is positive, and is shown with a
                // percent sign.
                if (model.getTeaPercent() > 0) {
                    add(context.getString(R.string.tea) + ": " + model.getTeaPercent() + "%")
                }
            }
            // Each hint view is shown or hidden together with its text view, so a hint never
            // appears without its content.
            if (descList.isNotEmpty()) {
                descriptionView?.setVisibility(View.VISIBLE)
                descriptionHintView?.setVisibility(View.VISIBLE)
                descriptionView?.setText(descList.joinToString("\n"))
            } else {
                descriptionView?.setVisibility(View.GONE)
                descriptionHintView?.setVisibility(View.GONE)
            }
            // Each pair holds a label, later styled as a title, and its value text. A row is added
            // only when its price is positive.
            val priceList = java.util.ArrayList<Pair<String, String>>().apply {
                // Service rows show price, percent and total. For example, getAutoPrice 1000,
                // getAutoPercent 20 and getAutoTotal 200 give the formatted 1000, then " (20%) =
                // ", then the formatted 200.
                if (model.getAutoPrice() > 0) {
                    add(
                        Pair(context.getString(R.string.grus_price_auto) + ": ",
                            NumberFormatter.Price(model.getAutoPrice()).setExplodeWithSpace(false).toDisplayText()+" (${model.getAutoPercent()}%)"+" = "+ NumberFormatter.Price(model.getAutoTotal()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
                if (model.getPorterPrice() > 0) {
                    add(
                        Pair(context.getString(R.string.gruz_price_porter) + ": ",
                            NumberFormatter.Price(model.getPorterPrice()).setExplodeWithSpace(false).toDisplayText()+" (${model.getPorterPercent()}%)"+" = "+ NumberFormatter.Price(model.getPorterTotal()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
                if (model.getExpeditionPrice() > 0) {
                    add(
                        Pair(context.getString(R.string.gruz_price_expedition) + ": ",
                            NumberFormatter.Price(model.getExpeditionPrice()).setExplodeWithSpace(false).toDisplayText()+" (${model.getExpeditionPercent()}%)"+" = "+ NumberFormatter.Price(model.getExpeditionTotal()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
                if (model.getAssemblyPrice() > 0) {
                    add(
                        Pair(context.getString(R.string.gruz_price_assembly) + ": ",
                            NumberFormatter.Price(model.getAssemblyPrice()).setExplodeWithSpace(false).toDisplayText()+" (${model.getAssemblyPercent()}%)"+" = "+ NumberFormatter.Price(model.getAssemblyTotal()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
                if (model.getPackagingPrice() > 0) {
                    add(
                        Pair(context.getString(R.string.gruz_price_packaging) + ": ",
                            NumberFormatter.Price(model.getPackagingPrice()).setExplodeWithSpace(false).toDisplayText()+" (${model.getPackagingPercent()}%)"+" = "+ NumberFormatter.Price(model.getPackagingTotal()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
                if (model.getTakelajPrice() > 0) {
                    add(
                        Pair(context.getString(R.string.gruz_price_takelaj) + ": ",
                            NumberFormatter.Price(model.getTakelajPrice()).setExplodeWithSpace(false).toDisplayText()+" (${model.getTakelajPercent()}%)"+" = "+ NumberFormatter.Price(model.getTakelajTotal()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
                // The additional-services and total-income rows carry a single formatted amount,
                // with no percent or total.
                if (model.getAdditionalPrice() > 0) {
                    add(
                        Pair(context.getString(R.string.additional_services) + ": ",
                            NumberFormatter.Price(model.getAdditionalPrice()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
                if (model.getTotalIncome() > 0) {
                    add(
                        Pair(context.getString(R.string.total_income) + ": ",
                            NumberFormatter.Price(model.getTotalIncome()).setExplodeWithSpace(false).toDisplayText())
                    )
                }
            }
            // If no price is positive, the whole prices section and its hint are hidden.
            if (priceList.isNotEmpty()) {
                pricesView?.setVisibility(View.VISIBLE)
                pricesHintView?.setVisibility(View.VISIBLE)
                // SpanTextBuilder receives the labels as title spans and the rows joined by blank
                // lines, each row being its label followed by its value.
                pricesView?.let { tv ->
                    SpanTextBuilder(tv)
                        .setTitles(SpanTextBuilder.titleSpans(*priceList.map { it.first }.toTypedArray()))
                        .setText(priceList.joinToString("\n\n", transform = { txt -> txt.first + txt.second }))
                }
            } else {
                pricesView?.setVisibility(View.GONE)
                pricesHintView?.setVisibility(View.GONE)
            }
        }
        // Shown only after all views are bound, so the dialog opens with this item's values.
        dialog?.show()
    }

    /**
     * Any Exception thrown while dismissing is ignored, so this can be called without checking the
     * dialog's state.
     */
    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (ignore: Exception) {
        }
    }
}
