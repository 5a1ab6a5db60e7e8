/*
 * Shows a dialog that breaks an order's price and income into rows: the order's own sums, each
 * commission, badge rates and a closing total block. The constructor builds the dialog, looks up
 * its views and attaches the list adapter once. setOrder shows the dialog and, when needed, starts
 * loadOrderDetails; its success callback hands the commissions to showCalculation, which fills the
 * header views and replaces the adapter's rows. orderId, orderState, dataLoaded and currentOrder
 * are shared across these calls and decide whether a new request is sent. A failed request reports
 * an error and closes the dialog.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class CalculationDetailsDialog(private val context: Context) : Showable {
    /**
     * May be null, so every use goes through a safe call; the view fields below are then null too,
     * and all later updates are skipped.
     */
    private val dialog: CustomDialog?
    private val totalPriceView: TextView?
    private val totalIncomeView: TextView?
    private val calcFromParentView: View?
    private val calcFromLabelView: FontableTextView?
    private val calcFromView: TextView?
    private val listView: RecyclerView?
    private val adapter = OrderDetailsAdapter(context)
    /**
     * Zero means no order is set yet; loadOrderDetails sends no request while it is zero.
     */
    private var orderId: Long = 0
    private var orderState: Int = 0
    /**
     * Starts false, so the first setOrder always loads. It is true after a successful response and
     * false after an error, which makes a retry happen even for an unchanged order.
     */
    private var dataLoaded: Boolean = false
    /**
     * Set in setOrder before the request starts, so showCalculation reads the order that was
     * current when the response came back.
     */
    private var currentOrder: Order? = null

    init {
        // The negative button calls dismiss, so Close hides the dialog without clearing any loaded
        // state.
        this.dialog = CustomDialog.Companion.create(context)
                .setTitle(R.string.calc_details_title)
                .setLayout(R.layout.dialog_order_calculation_log)
                .setNegativeButton(R.string.action_close) { dismiss() }
                .build()
        // Each lookup goes through getDialog(); a null there leaves the field null, and setText or
        // setVisibility calls on it do nothing.
        totalPriceView = dialog?.getDialog()?.findViewById(R.id.view_tv_total_price)
        totalIncomeView = dialog?.getDialog()?.findViewById(R.id.view_tv_total_income)
        calcFromParentView = dialog?.getDialog()?.findViewById(R.id.view_tv_calc_from_parent)
        calcFromLabelView = dialog?.getDialog()?.findViewById(R.id.view_tv_calc_from_label)
        calcFromView = dialog?.getDialog()?.findViewById(R.id.view_tv_calc_from)
        listView = dialog?.getDialog()?.findViewById(R.id.view_list)
        // The adapter is attached once here; showCalculation only swaps its items, so rows from an
        // earlier order stay until a new load succeeds.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listView?.setLayoutManager(layoutManager)
        listView?.addItemDecoration(SpaceItemDecoration(DimensionHelper.dpToPx(context, 8), 0))
        listView?.setAdapter(this.adapter)
    }

    /**
     * False when the dialog was never created.
     */
    override val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun show() {
        dialog?.show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Shows progress until one of the callbacks runs. With orderId 0, no request is sent and
     * progress is never shown. A response that is not a CalculationResponse still counts as
     * loaded, but it passes null commissions, so only the order-based rows appear.
     */
    private fun loadOrderDetails() {
        if (orderId != 0L) {
            dialog?.setProgressVisible(true)
            RequestExecutor.execute(ApiEndpoints.Orders.instance.orderDetailsRequest(orderId), object : EventBus.EventListener {
                override fun onSuccess(type: RequestType, response: StatusResponse) {
                    dialog?.setProgressVisible(false)
                    dataLoaded = true
                    showCalculation(if (response is CalculationResponse) response.getCommissions() else null)
                }

                // Leaves dataLoaded false, so the next setOrder for the same order requests again.
                override fun onError(type: RequestType) {
                    dialog?.setProgressVisible(false)
                    dataLoaded = false
                    ToastHelper.reportError(ErrorCatalog.ERROR_CODE_100)
                    dismiss()
                }
            })
        }
    }

    /**
     * Shows the dialog before the data arrives, so the old rows or an empty list are visible while
     * progress runs.
     */
    fun setOrder(order: Order) {
        this.dialog?.show()
        // The old id and state are captured before they are overwritten, so the reload check below
        // can compare them. For example, after a successful load for order 5 in state 2, calling
        // again with order 5 in state 2 sends no request.
        val oldOrderId = orderId
        val oldState = orderState
        // currentOrder is replaced even when no reload follows, but the price and income views are
        // refreshed only by showCalculation, that is, only after a request.
        currentOrder = order
        orderId = order.getId()
        orderState = order.getState()
        // Reload only if the last load failed or the order or its state changed
        if (!dataLoaded || oldOrderId != orderId || oldState != orderState) {
            loadOrderDetails()
        }
    }

    /**
     * Rows are built in a fixed order: the extra-cost row, then percentage commissions, the fixed
     * rate, badge rows, a total header and the service commission rows. If currentOrder is null,
     * the header views keep their old text and the extra-cost row is skipped; if procs is null,
     * nothing after the order block is added.
     */
    private fun showCalculation(procs: Commissions?) {
        val items = ArrayList<Any>()

        if (currentOrder != null) {
            totalPriceView?.setText(NumberFormatter.Price(currentOrder!!.getPrice()).toDisplayText())
            totalIncomeView?.setText(NumberFormatter.Price(currentOrder!!.getIncome()).toDisplayText())

            // The row is shown when the discount is zero or more, and never for GRUZ or TOW_TRUCK
            // app types; a negative discount hides it.
            if (currentOrder!!.getFranchDiscount() >= 0 && !AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
                calcFromParentView?.setVisibility(View.VISIBLE)
                calcFromView?.setText(NumberFormatter.Price(currentOrder!!.getFranchDiscount()).toDisplayText())

                // The shield icon marks a discount that has reached a positive limit. For example,
                // discount 300 with limit 300 gets the icon, while discount 300 with limit 0
                // clears it.
                if (currentOrder!!.getFranchLimit() > 0 && currentOrder!!.getFranchDiscount() == currentOrder!!.getFranchLimit()) {
                    calcFromLabelView?.setIcon(R.drawable.ic_shield_with_min_22px)
                } else {
                    calcFromLabelView?.clearIcon()
                }
            } else {
                calcFromParentView?.setVisibility(View.GONE)
            }

            // Only a positive extra cost makes a row; it is always flagged positive, with its
            // label taken from OrderCardBinder.feeLabel.
            if (currentOrder!!.getExtraCost() > 0) {
                val extraServices = OrderCardBinder.feeLabel(context, currentOrder!!)
                val value = NumberFormatter.Price(currentOrder!!.getExtraCost()).toDisplayText()
                val item = OrderDetailsAdapter.Item(extraServices, value, true)
                items.add(item)
            }
        }

        if (procs != null) {
            // Each percentage commission below follows the same rule: zero adds no row, and the
            // sign picks both the increase or decrease title and the positive flag. For example,
            // -2.5 gets the decrease title and shows formatNumber's text for -2.5 followed by a
            // percent sign.
            if (procs.getFranchComission() != 0.0) {
                val positive = procs.getFranchComission() > 0
                val title = if (positive) R.string.calc_details_comission_franch_inc else R.string.calc_details_comission_franch_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getFranchComission()) + "%", positive)
                items.add(item)
            }

            if (procs.getRateComission() != 0.0) {
                val positive = procs.getRateComission() > 0
                val title = if (positive) R.string.calc_details_comission_rate_inc else R.string.calc_details_comission_rate_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getRateComission()) + "%", positive)
                items.add(item)
            }

            if (procs.getCoeffComission() != 0.0) {
                val positive = procs.getCoeffComission() > 0
                val title = if (positive) R.string.calc_details_comission_coeff_inc else R.string.calc_details_comission_coeff_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getCoeffComission()) + "%", positive)
                items.add(item)
            }

            if (procs.getGeoComission() != 0.0) {
                val positive = procs.getGeoComission() > 0
                val title = if (positive) R.string.calc_details_comission_geo_inc else R.string.calc_details_comission_geo_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getGeoComission()) + "%", positive)
                items.add(item)
            }

            if (procs.getOptsComission() != 0.0) {
                val positive = procs.getOptsComission() > 0
                val title = if (positive) R.string.calc_details_comission_opts_inc else R.string.calc_details_comission_opts_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getOptsComission()) + "%", positive)
                items.add(item)
            }

            if (procs.getPaymentComission() != 0.0) {
                val positive = procs.getPaymentComission() > 0
                val title = if (positive) R.string.calc_details_comission_payment_inc else R.string.calc_details_comission_payment_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getPaymentComission()) + "%", positive)
                items.add(item)
            }

            if (procs.getExperienceComission() != 0.0) {
                val positive = procs.getExperienceComission() > 0
                val title = if (positive) R.string.calc_details_comission_experience_inc else R.string.calc_details_comission_experience_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getExperienceComission()) + "%", positive)
                items.add(item)
            }

            if (procs.getApRateComission() != 0.0) {
                val positive = procs.getApRateComission() > 0
                val title = if (positive) R.string.calc_details_comission_ap_rate_inc else R.string.calc_details_comission_ap_rate_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.formatNumber(procs.getApRateComission()) + "%", positive)
                items.add(item)
            }

            // This rate is an integer sum, shown as a price rather than a percentage.
            if (procs.getFixApRate() != 0) {
                val positive = procs.getFixApRate() > 0
                val title = if (positive) R.string.calc_details_fix_ap_rate_inc else R.string.calc_details_fix_ap_rate_dec
                val item = OrderDetailsAdapter.Item(context.getString(title), NumberFormatter.Price(procs.getFixApRate()).toDisplayText(), positive)
                items.add(item)
            }

            // buildProcsInfo may return null, which adds no badge rows. Each of its four pairs
            // supplies the title and value text, while the positive flag comes from the matching
            // badge rate, not from the text.
            val badgeProcs = OrderCardBinder.buildProcsInfo(context, procs.getBadge())
            if (badgeProcs != null) {
                if (badgeProcs.baseProc != null) {
                    val positive = procs.getBadge().getBaseProcRate() > 0
                    items.add(OrderDetailsAdapter.Item(badgeProcs.baseProc!!.first, badgeProcs.baseProc!!.second, positive))
                }

                if (badgeProcs.franchProc != null) {
                    val positive = procs.getBadge().getFranchProcRate() > 0
                    items.add(OrderDetailsAdapter.Item(badgeProcs.franchProc!!.first, badgeProcs.franchProc!!.second, positive))
                }

                if (badgeProcs.baseFix != null) {
                    val positive = procs.getBadge().getBaseFixRate() > 0
                    items.add(OrderDetailsAdapter.Item(badgeProcs.baseFix!!.first, badgeProcs.baseFix!!.second, positive))
                }

                if (badgeProcs.franchFix != null) {
                    val positive = procs.getBadge().getFranchFixRate() > 0
                    items.add(OrderDetailsAdapter.Item(badgeProcs.franchFix!!.first, badgeProcs.franchFix!!.second, positive))
                }
            }


            // The total header and the service commission row are added whenever procs is present,
            // even when the commission is zero; the rows after it are skipped at zero. All of
            // these pass true as a fourth argument, unlike the rows above.
            val total = context.getString(R.string.total)
            items.add(OrderDetailsAdapter.Header(total))

            val item1 = OrderDetailsAdapter.Item(context.getString(R.string.service_comission), NumberFormatter.formatNumber(procs.getServiceComission()) + "%", procs.getServiceComission() > 0, true)
            items.add(item1)

            if (procs.getOrdersPoolProcFranch() != 0.0) {
                val item2 = OrderDetailsAdapter.Item(context.getString(R.string.orders_pool_proc_franch), NumberFormatter.formatNumber(procs.getOrdersPoolProcFranch()) + "%", procs.getOrdersPoolProcFranch() > 0, true)
                items.add(item2)
            }
            if (procs.getServiceComissionFix() != 0) {
                val item3 = OrderDetailsAdapter.Item(context.getString(R.string.service_comission_fix), NumberFormatter.Price(procs.getServiceComissionFix()).toDisplayText(), procs.getServiceComissionFix() > 0, true)
                items.add(item3)
            }
            if (procs.getOrdersPoolFixFranch() != 0) {
                val item4 = OrderDetailsAdapter.Item(context.getString(R.string.orders_pool_fix_franch), NumberFormatter.Price(procs.getOrdersPoolFixFranch()).toDisplayText(), procs.getOrdersPoolFixFranch() > 0, true)
                items.add(item4)
            }
        }

        // Replaces the whole list, even with an empty one when there is neither an order nor
        // commissions.
        adapter.setItems(items)
    }

}
