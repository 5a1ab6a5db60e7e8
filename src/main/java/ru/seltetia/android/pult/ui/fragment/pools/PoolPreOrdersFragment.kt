/*
 * Shows the pool of pre-orders as a list and serves as the view half of a Moxy presenter. Views
 * are bound in onCreateView, and user actions go to the presenter. The presenter answers through
 * the show/hide callbacks, which change the list, the message box, the buttons and the dialogs. A
 * single main-thread handler is shared by pull-to-refresh, which posts a delayed message 0 to hide
 * the spinner, and showProgress, which removes that message. The filter, sort and type dialogs are
 * built on first use, then reused, and dismissed when the view is destroyed.
 */
package ru.seltetia.android.pult.ui.fragment.pools

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Random

import kotlin.Pair

import moxy.presenter.InjectPresenter

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolPreOrdersPresenter
import ru.seltetia.android.pult.ui.activity.pools.PoolPreOrdersActivity
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.MMessageBox.MessageBoxType

import unnamed.AccountManager
import unnamed.AnalyticsLogger
import unnamed.DriverRatingStore
import unnamed.ItemPickerDialog
import unnamed.OrderFilter
import unnamed.OrderPoolAdapter
import unnamed.OrdersPoolPreView
import unnamed.ArchivedOrders.MessageReason
import unnamed.Order
import unnamed.PreOrdersFilterDialog
import unnamed.ResourceColors
import unnamed.RoutePoint
import unnamed.SortDialog
import unnamed.ViewStateFragment

class PoolPreOrdersFragment : ViewStateFragment(), OrdersPoolPreView {

    /**
     * Injected by Moxy; since it is lateinit, onOrderTimestamp checks isInitialized before using
     * it.
     */
    @InjectPresenter
    lateinit var presenter: PoolPreOrdersPresenter

    /**
     * Created in onCreateView; stays null until then, so every use is null-safe.
     */
    var ordersAdapter: OrderPoolAdapter? = null

    var recyclerView: RecyclerView? = null
    var messageBox: MMessageBox? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var newItemsButton: View? = null
    var autoRefreshButton: View? = null
    var filterButton: FloatingActionButton? = null
    var taFilterButton: FloatingActionButton? = null
    var autoRefreshSwitch: SwitchCompat? = null
    var visibleOrdersRangeView: TextView? = null
    /**
     * The three dialog fields are built on their first request and kept for reuse; onDestroyView
     * dismisses them but does not clear them.
     */
    var filterPopup: PreOrdersFilterDialog? = null
    var sortDialog: SortDialog? = null
    var typeDialog: ItemPickerDialog? = null

    private val random = Random()
    /**
     * Every message hides the refresh spinner, whatever its content; only message 0 is ever posted
     * or removed.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        refreshLayout?.isRefreshing = false
        true
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pool_pre_orders, container, false).also { contentView ->

            // Find views
            recyclerView = contentView.findViewById(R.id.view_recycler_view)
            messageBox = contentView.findViewById(R.id.view_mmesage_box)
            refreshLayout = contentView.findViewById(R.id.view_refresh_layout)
            newItemsButton = contentView.findViewById(R.id.view_btn_show_new_items)
            autoRefreshButton = contentView.findViewById(R.id.view_btn_auto_refresh)
            filterButton = contentView.findViewById(R.id.view_btn_filter)
            taFilterButton = contentView.findViewById(R.id.view_btn_ta_filter)
            autoRefreshSwitch = contentView.findViewById(R.id.view_switch_auto_refresh)
            visibleOrdersRangeView = contentView.findViewById(R.id.view_tv_visible_orders_range)

            // Prepare
            val context = inflater.context
            // A bound reference is passed so that the adapter's item views report clicks with the
            // clicked View; the position is resolved in onOrderItemClick.
            val clickListener = ::onOrderItemClick
            ordersAdapter = OrderPoolAdapter(context, clickListener)

            recyclerView?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = ordersAdapter
            }
            messageBox?.run {
                // Retry forces a reload through the presenter rather than a plain list refresh.
                setOnRetryClickListener({ presenter.forceReload() })
                setMessage(MessageBoxType.EMPTY, getString(R.string.no_pre_orders))
            }
            refreshLayout?.run {
                // Only a visual refresh: the indicator is hidden again after a random delay
                setOnRefreshListener {
                    // nextInt(8) returns 0 to 7, so the delay runs from 500 to 4000 ms; for
                    // example, 3 gives (1+3)*500 = 2000 ms. The presenter is never called from
                    // here.
                    handler.sendEmptyMessageDelayed(0, (1 + random.nextInt(8).toLong()) * 500)
                }
                setColorSchemeResources(R.color.color_accent)
            }
            newItemsButton?.setOnClickListener { presenter.refreshList() }
            // The button only flips the switch; its checked state is read later by
            // requestConfirmation.
            autoRefreshButton?.setOnClickListener { autoRefreshSwitch?.toggle() }
            filterButton?.run {
                setOnClickListener { presenter.showFilterDialog() }
            }
            taFilterButton?.run {
                setOnClickListener { presenter.showTypeFilter() }
            }
            // The filter from the arguments is applied only on first creation, so recreating the
            // view does not push it to the presenter again.
            if (savedInstanceState == null) {
                val arguments = arguments
                // Yields null when there are no arguments or no such key, and null is passed on to
                // updateFilter unchanged.
                val filter = arguments?.getParcelable("ARG_ORDERS_FILTER") as OrderFilter?
                presenter.updateFilter(filter)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Open dialogs are closed so they are not left showing after the view is gone.
        filterPopup?.dismissDialogs()
        sortDialog?.dismiss()
        typeDialog?.dismiss()
    }

    override fun onCancelled() {
        super.onCancelled()
        // Reports this screen to analytics under a fixed name.
        AnalyticsLogger.trackFragmentScreen(this, "PreOrdersPoolFragment")
    }

    override fun showProgress() {
        // Drops any pending delayed hide from a swipe, so it cannot clear the spinner in the
        // middle of a real load.
        handler.removeMessages(0)
        refreshLayout?.isRefreshing = true
    }

    override fun hideProgress() {
        refreshLayout?.isRefreshing = false
    }

    override fun showConnectionError() {
        messageBox?.setVisible(MessageBoxType.CONNECTION_ERROR)
    }

    override fun showContent() {
        messageBox?.hide()
    }

    override fun showEmptyMessage() {
        messageBox?.setVisible(MessageBoxType.EMPTY)
    }

    /**
     * Each handled reason sets a CUSTOM message with its own text and icon and then shows it. Only
     * SHIFT_IS_CLOSED uses no colour. Any other reason leaves the message box unchanged.
     */
    override fun showMessageWithReason(reason: MessageReason) {
        when (reason) {
            MessageReason.SHIFT_IS_CLOSED -> {
                messageBox?.setMessage(MessageBoxType.CUSTOM, getString(R.string.status_shift_closed), null, null,
                        R.drawable.ic_switch_status_thumb_unchecked)
                messageBox?.setVisible(MessageBoxType.CUSTOM)
            }
            MessageReason.AP_RATE_IS_LOW -> {
                messageBox?.apply {
                    // The driver's current rating is read from the store, and its string form goes
                    // into the message text.
                    val rating = DriverRatingStore.actualData.get().toString()
                    setMessage(MessageBoxType.CUSTOM,
                            getString(R.string.rating_is_less_that, rating),
                            null, null,
                            R.drawable.ic_speedometer,
                            ResourceColors.color(context, R.color.default_negative_color))
                    setVisible(MessageBoxType.CUSTOM)
                }

            }
            MessageReason.NO_COORDINATES -> {
                messageBox?.apply {
                    val message = getString(R.string.status_not_coordinates)
                    setMessage(MessageBoxType.CUSTOM, message, null, null, R.drawable.ic_location_off_24,
                        ResourceColors.color(context, R.color.default_negative_color))
                    setVisible(MessageBoxType.CUSTOM)
                }
            }
            MessageReason.AUTOINSPECTION_REQUIRED -> {
                messageBox?.apply {
                    val message = getString(R.string.status_need_auto_inspection)
                    setMessage(MessageBoxType.CUSTOM, message, null, null, R.drawable.ic_no_camera_24px,
                        ResourceColors.color(context, R.color.default_negative_color))
                    setVisible(MessageBoxType.CUSTOM)
                }
            }
            else -> {
            }
        }
    }

    override fun showOrders(orders: List<Order>) {
        // The adapter's whole list is replaced, and then the entire list is redrawn.
        ordersAdapter?.setOrders(orders)
        ordersAdapter?.notifyDataSetChanged()
    }

    override fun notifyOrdersChanged() {
        // Used when the presenter changes orders the adapter already holds, without sending a new
        // list.
        ordersAdapter?.notifyDataSetChanged()
    }

    override fun showFilterDialog(filter: OrderFilter) {
        // Built once with the current context; if there is no context, filterPopup stays null and
        // nothing is shown.
        if (filterPopup == null) {
            context?.also {
                filterPopup = PreOrdersFilterDialog(it, {
                    presenter.onFilterSelected(it)
                })
            }
        }
        filterPopup?.show(filter)
    }


    override fun requestConfirmation(receiver: (Boolean) -> Unit) {
        // Answers at once, with no dialog, from the auto-refresh switch; the answer is false if
        // the switch was not found.
        receiver(isAutoRefreshChecked())
    }

    override fun showRefreshButton() {
        newItemsButton?.apply {
            visibility = View.VISIBLE
            // The fade-in runs again on every call, even if the button is already visible.
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in))
        }

    }

    override fun hideRefreshButton() {
        newItemsButton?.visibility = View.GONE
    }

    override fun showList() {
        recyclerView?.visibility = View.VISIBLE
    }

    override fun hideList() {
        recyclerView?.visibility = View.GONE
    }

    override fun showTaEmptyState() {
        taFilterButton?.show()
    }

    override fun showOrderPairs(pairs: List<Pair<RoutePoint, RoutePoint>>) {
        visibleOrdersRangeView?.visibility = View.VISIBLE
        // Two pairs give text like "A - B, C - D", with each point rendered by its format().
        fun formatPairs(list: List<Pair<RoutePoint, RoutePoint>>): String {
            val rangeFormatter: (Pair<RoutePoint, RoutePoint>) -> CharSequence = { "${it.first.format()} - ${it.second.format()}" }
            return list.joinToString(", ", transform = rangeFormatter)
        }
        visibleOrdersRangeView?.text = getString(R.string.available_orders_range, formatPairs(pairs))
    }

    override fun showSortDialog(selectedIndex: Int, variants: List<Int>) {
        // Built once. The save action reads the selection at click time and sends -1 if the dialog
        // is gone.
        if (sortDialog == null) {
            context?.let {
                sortDialog = SortDialog.builder(it)
                        .setTitle(R.string.sorting_orders)
                        .setItems(variants.map(::getString))
                        .setPositiveButton(R.string.action_save) {
                            val index = sortDialog?.getSelectedIndex() ?: -1
                            presenter.selectSortOrder(index)
                        }
                        .setNegativeButton(R.string.action_cancel)
                        .build()
            }
        }
        sortDialog?.apply {
            // Items are reset on every show, so the labels follow the variants passed this time
            // and not those from the first build.
            val variantsList = variants.map { SortDialog.Item(getString(it)) }
            setItems(variantsList)
            setSelected(selectedIndex)
            show()
        }
    }

    override fun pickType(typeAutoId: Int) {
        // Does nothing without a context. The picker lists AccountManager.driverAutoType with
        // typeAutoId preselected, and the chosen value goes to the presenter's setTypeFilter.
        context?.let {
            if (typeDialog == null) {
                typeDialog = ItemPickerDialog(it) {
                    presenter.setTypeFilter(it)
                }
            }
            typeDialog?.show(AccountManager.driverAutoType, typeAutoId, true)
        }
    }

    fun showSortOptions() {
        // Public entry point that lets the host open sorting through the presenter.
        presenter.showSortOptions()
    }

    override fun showOrderDetails(order: Order) {
        context?.also {
            val orderDialog = Intent(it, PoolOrderViewerDialog::class.java)
                    .putExtra("EXTRA_ORDER", order)
            // Request code 127 is matched in onActivityResult.
            startActivityForResult(orderDialog, 127)
        }
    }

    fun onOrderItemClick(view: View) {
        // getChildAdapterPosition gives a negative value for views no longer bound to an item, and
        // such clicks are ignored.
        val itemPosition = recyclerView?.getChildAdapterPosition(view) ?: -1
        if (itemPosition >= 0) {
            val order = ordersAdapter?.getOrderAt(itemPosition)
            order?.also {
                // Only the order's id goes to the presenter, which decides what to show.
                presenter.showOrderById(it.orderId())
            }
        }
    }

    private fun isAutoRefreshChecked(): Boolean = autoRefreshSwitch?.isChecked ?: false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter receives every result first. After that, only an OK result for request 127
        // asks the host to refresh its checklist, and only when the host is PoolPreOrdersActivity.
        presenter.handleActivityResult(requestCode, resultCode, data)
        if (requestCode == 127 && resultCode == Activity.RESULT_OK) {
            (activity as? PoolPreOrdersActivity)?.requestChecklistRefresh()
        }
    }

    fun onOrderTimestamp(timestamp: Long) {
        // This may be called before injection; in that case the timestamp is dropped.
        if (::presenter.isInitialized) {
            presenter.invalidateIfStale(timestamp)
        }
    }

    /**
     * Declared without members.
     */
    companion object

}
