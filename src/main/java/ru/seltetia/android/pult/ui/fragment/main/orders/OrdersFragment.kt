/*
 * Shows the driver's order list and passes every user action to OrdersPresenter, which answers
 * through the OrdersView2 methods below. onCreateView builds the binding and the adapter and wires
 * the taps. The adapter's row callbacks map a tapped row view back to its Order through orderOf.
 * The list is reloaded from onResume and onHiddenChanged whenever the tab is visible, and the
 * message box's action reloads it too. Binding and adapter are dropped in onDestroyView, so each
 * view method touches the views only through safe calls and does nothing while no view exists.
 */
package ru.seltetia.android.pult.ui.fragment.main.orders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.OrdersPresenter
import ru.seltetia.android.pult.ui.activity.DetailsOrderActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.ActiveOrdersBinding
import unnamed.AnalyticsLogger
import unnamed.BaseFragment
import unnamed.ErrorCatalog
import unnamed.Order
import unnamed.OrderHolder
import unnamed.OrderListAdapter
import unnamed.OrdersView2

/**
 * The Orders tab of the main screen: the driver's orders in progress and booked (rows of
 * [OrderListAdapter]); a tap opens the order, the "free" button frees the driver for the next
 * order while the current one is finished.
 */
class OrdersFragment : BaseFragment(), OrdersView2 {

    /**
     * Assigned through OrdersFragment$$PresentersBinder.bind, not by this class; it is lateinit,
     * so any use before that bind throws.
     */
    @InjectPresenter
    lateinit var presenter: OrdersPresenter

    /**
     * Set only between onCreateView and onDestroyView; outside that span it is null, and presenter
     * calls that reach the views are dropped.
     */
    private var binding: ActiveOrdersBinding? = null
    /**
     * Has the same lifetime as binding; orderOf reads it to turn a row position into an Order.
     */
    private var adapter: OrderListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActiveOrdersBinding.inflate(inflater, container, false)
        this.binding = binding
        val context = inflater.context
        // Each callback gets the tapped row view, not a position. orderOf resolves the view, and a
        // row that resolves to no order makes the tap do nothing. Rating passes only the order id
        // to DialogWrapper.
        val adapter = OrderListAdapter(
            context,
            onItemClick = { row -> orderOf(row)?.let { presenter.onOrderClick(it) } },
            // Paying goes through the order's screen, which knows the terminals.
            onPayClick = { row, _ -> orderOf(row)?.let { navigateToOrder(it.id) } },
            onRate = { row, _ -> orderOf(row)?.let { openRating(it.id) } }
        )
        this.adapter = adapter
        binding.recyclerViewActive.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewActive.adapter = adapter
        binding.btnSetFree.set_text(R.string.status_free)
        binding.btnSetFree.setOnClickListener { presenter.onSetFreeClick() }
        // The EMPTY text is set once here; showEmptyState later only shows that type.
        binding.messageBox.setMessage(MMessageBox.MessageBoxType.EMPTY, getString(R.string.no_orders))
        // The message box action is also the retry button that showError labels, and it reloads
        // the list.
        binding.messageBox.setOnActionListener { presenter.loadOrders() }
        return binding.root
    }

    /** The main screen back in front on this tab (after an offer taken, say): the list is loaded anew. */
    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackFragmentScreen(this, "OrdersFragment")
        // onResume also runs while this tab is hidden behind another one, so loading is skipped
        // then; onHiddenChanged(false) loads once the tab is shown.
        if (!isHidden) presenter.loadOrders()
    }

    /** The tab shown again (tabs are hidden, not removed): the list is loaded anew. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) presenter.loadOrders()
    }

    override fun onDestroyView() {
        // Cleared so that presenter callbacks arriving after the view is gone find null and leave
        // the destroyed views alone.
        binding = null
        adapter = null
        super.onDestroyView()
    }

    private fun orderOf(row: View): Order? {
        val list = binding?.recyclerViewActive ?: return null
        // The position is looked up at tap time, so it reflects the row's current place after any
        // setOrders. A row that is being removed reports RecyclerView.NO_POSITION (-1), which is
        // handed to getOrderAt unchanged.
        val position = list.getChildAdapterPosition(row)
        return adapter?.getOrderAt(position)
    }

    private fun openRating(orderId: Long) {
        val context = context ?: return
        startActivity(
            Intent(context, DialogWrapper::class.java)
                .putExtra("EXTRA_TYPE", "TYPE_RATE_ORDER")
                .putExtra("EXTRA_ORDER_ID_LONG", orderId)
        )
    }

    override fun showEmptyState() {
        binding?.messageBox?.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun hideFreeVisibility() {
        binding?.btnSetFree?.visibility = View.GONE
    }

    override fun showFreeVisibility() {
        binding?.btnSetFree?.visibility = View.VISIBLE
    }

    override fun showOrder(orderId: Long) {
        adapter?.selectOrder(orderId)
    }

    override fun showOrders(orders: List<Order>) {
        adapter?.setOrders(orders)
        // setOrders replaces the data and notifyDataSetChanged rebinds every row, since no finer
        // change notice is sent.
        adapter?.notifyDataSetChanged()
    }

    override fun hideFreeProgress() {
        binding?.btnSetFree?.setLoading(false)
    }

    override fun showFreeProgress() {
        binding?.btnSetFree?.setLoading(true)
    }

    override fun hideList() {
        binding?.recyclerViewActive?.visibility = View.GONE
    }

    override fun showList() {
        binding?.recyclerViewActive?.visibility = View.VISIBLE
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        // A non-empty customMessage wins; null or an empty one falls back to
        // getString(messageRes). This only sets the text and retry action for CONNECTION_ERROR;
        // showMessageBox is what shows that type.
        val text = error.customMessage?.takeIf { it.isNotEmpty() } ?: getString(error.messageRes)
        binding?.messageBox?.setMessage(
            MMessageBox.MessageBoxType.CONNECTION_ERROR, text, action = getString(R.string.action_retry)
        )
    }

    override fun showMessageBox() {
        binding?.messageBox?.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding?.messageBox?.hide()
    }

    override fun clearMessageBox() {
        binding?.messageBox?.hide()
    }

    override fun showProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun navigateToOrder(orderId: Long) {
        val context = context ?: return
        // The order is read from OrderHolder by id rather than taken from the adapter. An id not
        // found there, or a detached fragment with no context, opens nothing.
        val order = OrderHolder.findOrder(orderId) ?: return
        startActivity(Intent(context, DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", order))
    }
}
