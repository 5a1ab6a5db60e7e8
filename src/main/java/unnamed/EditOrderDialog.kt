/*
 * Presents a reusable dialog where the user picks one action for an existing order: edit its
 * route, cancel it with a reason, or switch between cash and card-in-car payment. showDialog
 * builds the dialog and looks up its views once. On every call it then re-evaluates which rows the
 * given order allows and clears the previous choice. Row clicks go through selectAction, which
 * checks one radio, and the positive button runs submit, which acts on whichever radio is checked.
 * The EditAction enum holds the availability rules that both showDialog and hasAvailableAction
 * use.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

class EditOrderDialog(val context: Context) {
    /**
     * Set by each showDialog that passes the flag check, before the dialog is shown, and read by
     * submit.
     */
    private lateinit var order: Order

    /**
     * Created on the first showDialog that passes the feature-flag check and kept after dismissal,
     * so later calls reuse the same dialog and views.
     */
    private var dialog: CustomDialog? = null
    private var rootLayout: LinearLayout? = null
    private var editRouteRadio: RadioButton? = null
    private var cancelOrderRadio: RadioButton? = null
    private var editPaymentRadio: RadioButton? = null

    private var paymentNotAvailableView: View? = null
    private var editPaymentParent: View? = null

    private var currentPaymentText: TextView? = null
    private var setPaymentText: TextView? = null

    private var cancelOrderParent: LinearLayout? = null
    private var cancelReasonParent: View? = null
    private var cancelReasonInput: EditText? = null
    private var editRouteParent: View? = null
    private var reasonSpinner: Spinner? = null
    /**
     * Target method that submit sends for a payment change. It is recomputed only when
     * EDIT_PAYMENT is available; otherwise it keeps its earlier value.
     */
    private var paymentType: PaymentMethod = PaymentMethod.CASH

    /**
     * A null reason list from AppConfig3 becomes an empty list, which leaves the spinner with only
     * the placeholder entry.
     */
    fun showForOrder(order: Order) {
        showDialog(order, AppConfig3.cancelReasons() ?: listOf())
    }

    fun showDialog(order: Order, cancelReasons: List<String>) {
        // The screen is tracked before the flag check, so it is logged even when no dialog
        // appears.
        AnalyticsLogger.trackScreen(context, "EditOrderDialog")
        if (!FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.EDIT_EXECUTING_ORDER)) {
            return
        }
        this.order = order
        // This block runs only on the first build, so cancelReasons passed on later calls is
        // ignored and the spinner keeps its first list.
        if (dialog == null) {
            val builder = CustomDialog.Companion.builder(context)
            builder.titleRes(R.string.select_action)
            builder.negativeButtonRes(R.string.action_cancel) {
                dismissDialog()
            }
            builder.positiveButtonRes(R.string.action_select) {
                submit()
            }
            builder.customViewRes(R.layout.dialog_edit_or_cancel_order)
            // Buttons do not close the dialog by themselves. submit dismisses only on its success
            // paths, so a validation error leaves the dialog open.
            builder.dismissOnClick(false)
            dialog = builder.create()
            rootLayout = dialog?.dialog?.findViewById(R.id.view_edit_order_root)
            editRouteRadio = dialog?.dialog?.findViewById(R.id.view_cb_edit_route)
            cancelOrderRadio = dialog?.dialog?.findViewById(R.id.view_cb_cancel_order)
            editPaymentRadio = dialog?.dialog?.findViewById(R.id.view_cb_edit_payment)

            paymentNotAvailableView = dialog?.dialog?.findViewById(R.id.view_change_payment_not_available)
            currentPaymentText = dialog?.dialog?.findViewById(R.id.view_tv_current_payment)
            setPaymentText = dialog?.dialog?.findViewById(R.id.view_tv_set_payment)
            editRouteParent = dialog?.dialog?.findViewById(R.id.view_cb_edit_route_parent)
            cancelReasonParent = dialog?.dialog?.findViewById(R.id.view_cancel_order_reason_parent)
            reasonSpinner = dialog?.dialog?.findViewById(R.id.view_sp_cancel_order_reason)
            cancelReasonInput = dialog?.dialog?.findViewById(R.id.view_ed_cancel_order_reason)

            val reasonAdapter: ReasonAdapter = ReasonAdapter(context)
            // The adapter and the listener share this list, so a spinner position indexes it
            // directly. With cancel reasons [A, B], position 0 is the placeholder and position 2
            // is B.
            val reasons: MutableList<String> = ArrayList()
            reasons.add(context.getString(R.string.action_select_reason))
            reasons.addAll(cancelReasons)
            reasonAdapter.setItems(reasons)
            reasonSpinner?.adapter = reasonAdapter

            // The first entry is a "select reason" placeholder that clears the input
            reasonSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (position == 0) {
                        cancelReasonInput?.setText("")
                    } else {
                        cancelReasonInput?.setText(reasons[position])
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            editPaymentParent = dialog?.dialog?.findViewById(R.id.view_cb_edit_payment_parent)
            editPaymentParent?.setOnClickListener { selectAction(EditAction.EDIT_PAYMENT) }

            cancelOrderParent =
                dialog?.dialog?.findViewById<LinearLayout>(R.id.view_cb_cancel_order_parent)
        }

        // Visibility is recomputed on every call because the same dialog serves different orders.
        // A click listener, once set, stays, but a row that is gone cannot be tapped.
        if (EditAction.CANCEL.isAvailableFor(order)) {
            cancelOrderParent?.visibility = View.VISIBLE
            cancelOrderParent?.setOnClickListener { selectAction(EditAction.CANCEL) }
        } else {
            cancelOrderParent?.visibility = View.GONE
        }
        if (EditAction.EDIT_ROUTE.isAvailableFor(order)) {
            editRouteParent?.visibility = View.VISIBLE
            editRouteParent?.setOnClickListener { selectAction(EditAction.EDIT_ROUTE) }
        } else {
            editRouteParent?.visibility = View.GONE
        }
        if (EditAction.EDIT_PAYMENT.isAvailableFor(order)) {
            // Offer switching to the other payment method
            paymentType =
                if (order.paymentType === PaymentMethod.CASH) PaymentMethod.CARD_IN_CAR else PaymentMethod.CASH
            currentPaymentText?.text = PaymentMethodHelper.getPaymentLabel(
                context,
                order.paymentType
            )
            setPaymentText?.text = PaymentMethodHelper.getPaymentLabel(context, paymentType)
            paymentNotAvailableView?.visibility = View.GONE
            editPaymentParent?.visibility = View.VISIBLE
        } else {
            paymentNotAvailableView?.visibility = View.VISIBLE
            editPaymentParent?.visibility = View.GONE
        }
        // Choices from an earlier display are cleared, so submit does nothing until the user taps
        // a row.
        clearSelection()

        dialog?.show()
    }

    fun clearSelection() {
        editRouteRadio?.isChecked = false
        cancelOrderRadio?.isChecked = false
        editPaymentRadio?.isChecked = false
        cancelReasonParent?.visibility = View.GONE
    }

    /**
     * Exactly one radio ends up checked. The reason section reads the radio state just set, so it
     * is shown only for CANCEL.
     */
    fun selectAction(action: EditAction) {
        editRouteRadio?.isChecked = action === EditAction.EDIT_ROUTE
        cancelOrderRadio?.isChecked = action === EditAction.CANCEL
        editPaymentRadio?.isChecked =
            action === EditAction.EDIT_PAYMENT
        rootLayout?.let { LayoutHelper.resetLayout(it) }
        cancelReasonParent?.visibility =
            if (cancelOrderRadio?.isChecked == true) View.VISIBLE else View.GONE
    }

    /**
     * The checked radio alone decides the branch. With none checked, nothing happens and the
     * dialog stays open.
     */
    private fun submit() {
        if (editRouteRadio?.isChecked == true) {
            context.startActivity(
                Intent(context, CreateOrderActivity::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_EDIT_ORDER")
                    .putExtra("EXTRA_EDITING_ORDER", order)
            )
            dismissDialog()
        } else if (cancelOrderRadio?.isChecked == true) {
            val reason = cancelReasonInput?.text?.toString()
            // An empty reason, including the one left by the placeholder choice, shows a toast and
            // keeps the dialog open.
            if (reason == null || reason.isEmpty()) {
                ToastHelper.showResource(context, R.string.error_enter_cancel_order_reaon)
            } else {
                dialog?.isProgressVisible = true
                RequestExecutor.execute(ApiEndpoints.OrderCancel.cancelOrder(order.id, reason))
            }
        } else if (editPaymentRadio?.isChecked == true) {
            // On success, progress is hidden and the dialog closes. On failure, an error toast
            // appears and progress is hidden, but the dialog stays open with the selection intact.
            dialog?.isProgressVisible = true
            RequestExecutor.executeAsync(
                ApiEndpoints.OrderPayment.changePayment(
                    order.id,
                    order.comment,
                    paymentType
                ),
                { _ ->
                    dialog?.isProgressVisible = false
                    dismissDialog()
                },
                { _, _ ->
                    ToastHelper.showError(context, ErrorCatalog.ERROR_CODE_103)
                    dialog?.isProgressVisible = false
                }
            )
        }
    }

    enum class EditAction {
        EDIT_ROUTE, CANCEL, EDIT_PAYMENT;

        /**
         * EDIT_ROUTE and CANCEL depend only on feature flags and ignore the order. Only
         * EDIT_PAYMENT looks at the order's payment type.
         */
        fun isAvailableFor(order: Order): Boolean {
            return when (this) {
                EDIT_ROUTE -> FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.FULL_ORDER_EDITING)
                CANCEL -> FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.ALLOW_CANCEL_THE_ORDER)
                EDIT_PAYMENT -> {
                    PaymentMethodHelper.isEditableCashCard(order.paymentType)
                }
            }
        }
    }

    companion object {
        /**
         * Returns true at the first available action, in declaration order. It does not consult
         * the EDIT_EXECUTING_ORDER flag that showDialog checks, so a true result does not mean
         * showDialog will display anything.
         */
        fun hasAvailableAction(order: Order): Boolean {
            for (action in EditAction.values()) {
                if (action.isAvailableFor(order)) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * The dialog reference is kept after dismissal so the next showDialog reuses it.
     */
    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // failures while dismissing are ignored
        }

    }
}
