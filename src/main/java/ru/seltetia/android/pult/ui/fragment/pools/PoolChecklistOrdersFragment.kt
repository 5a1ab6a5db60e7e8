/*
 * Shows a refreshable list of pool orders and hands every user action to
 * PoolChecklistOrdersPresenter, which Moxy injects and which drives this view through the
 * PreOrdersChecklistView callbacks. onCreateView inflates the layout, creates the adapter and
 * wires the swipe-to-refresh and message-box listeners. Swipe refresh, the connection-error retry
 * and reloadOrders all end in presenter.reloadChecklist. Tapping a row opens PoolOrderViewerDialog
 * for a result, and that result is forwarded to the presenter in onActivityResult.
 */
package ru.seltetia.android.pult.ui.fragment.pools

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolChecklistOrdersPresenter
import ru.seltetia.android.pult.ui.activity.pools.PoolPreOrdersActivity
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.Analytics
import unnamed.Order
import unnamed.OrderPoolAdapter
import unnamed.PreOrdersChecklistView
import unnamed.ResourceColors
import unnamed.ViewStateFragment

class PoolChecklistOrdersFragment : ViewStateFragment(), PreOrdersChecklistView {
    @InjectPresenter
    lateinit var presenter: PoolChecklistOrdersPresenter

    companion object;

    /**
     * View references stay null until onCreateView runs, so every callback uses safe calls and
     * does nothing if it arrives before the view exists.
     */
    private var recyclerView: RecyclerView? = null
    private var messageBox: MMessageBox? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var adapter: OrderPoolAdapter? = null

    override fun showList() {
        recyclerView?.visibility = View.GONE
    }

    override fun showMinRating(minRatingAp: Int) {
        // The CUSTOM state is filled with the rating text, a speedometer icon and the negative
        // color, then shown.
        messageBox?.let { messageBox ->
            messageBox.configureState(
                MMessageBox.MessageBoxType.CUSTOM,
                getString(R.string.rating_is_less_that, minRatingAp.toString()),
                null,
                null,
                R.drawable.ic_speedometer,
                ResourceColors.getColor(messageBox.context, R.color.default_negative_color))
            this.messageBox?.showState(MMessageBox.MessageBoxType.CUSTOM)
        }
    }

    override fun hideLoadingProgress() {
        refreshLayout?.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_pool_checklist_orders, container, false)
        recyclerView = root.findViewById(R.id.view_recycler_view)
        refreshLayout = root.findViewById(R.id.view_refresh_layout)
        messageBox = root.findViewById(R.id.view_mmesage_box)

        // The adapter reports only the clicked View; onOrderClicked turns it back into a position
        // through the RecyclerView.
        adapter = OrderPoolAdapter(
            context = inflater.context,
            onItemClick = { onOrderClicked(it) }
        )

        recyclerView?.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView?.adapter = adapter
        // Pulling down runs the same reload as the retry action and reloadOrders.
        refreshLayout?.setOnRefreshListener { refreshOrdersFromSwipe() }
        refreshLayout?.setColorSchemeResources(R.color.color_accent)

        // Retry loading only when the box shows a connection error
        messageBox?.setOnActionListener {
            // In any other state the action is ignored.
            if (messageBox?.current_state ===
                MMessageBox.MessageBoxType.CONNECTION_ERROR) {
                presenter.reloadChecklist()
            }
        }

        return root
    }

    override fun showOrders(orders: MutableList<Order>) {
        // notifyDataSetChanged redraws every row after the new list is set.
        adapter?.setOrders(orders, true)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Nothing is drawn here; the host activity is asked to refresh its filter, and only when it is
     * a PoolPreOrdersActivity.
     */
    override fun showEmptyState() {
        (activity as? PoolPreOrdersActivity)?.updateFilterRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result of the order viewer, started with request code 140, reaches the presenter
        // through this call.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    fun reloadOrders() {
        // reloadOrders is public, so it can be called before the presenter is assigned; the check
        // avoids an UninitializedPropertyAccessException and simply skips the reload.
        if (this::presenter.isInitialized) {
            presenter.reloadChecklist()
        }
    }

    override fun onCancelled() {
        super.onCancelled()
        // Records the screen under the name "PreOrdersChecklistFragment".
        Analytics.trackFragmentScreen(this, "PreOrdersChecklistFragment")
    }

    override fun showEmptyMessage() {
        recyclerView?.visibility = View.GONE
        messageBox?.showState(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun hideList() {
        recyclerView?.visibility = View.VISIBLE
    }

    override fun showConnectionError() {
        recyclerView?.visibility = View.GONE
        messageBox?.showState(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        messageBox?.hide()
    }

    override fun showMinGroup(minGroup: Int) {
        // Same two steps as showMinRating, but with the league-group text and a champions-league
        // icon.
        messageBox?.let { messageBox ->
            messageBox.configureState(
                MMessageBox.MessageBoxType.CUSTOM,
                getString(R.string.group_at_league_less_that, minGroup),
                null,
                null,
                R.drawable.ic_profile_menu_champions_league,
                ResourceColors.getColor(messageBox.context, R.color.default_negative_color)
            )
            this.messageBox?.showState(MMessageBox.MessageBoxType.CUSTOM)
        }
    }

    override fun showLoadingProgress() {
        refreshLayout?.isRefreshing = true
    }

    private fun refreshOrdersFromSwipe() {
        presenter.reloadChecklist()
    }

    private fun onOrderClicked(view: View) {
        // The position is -1 when there is no RecyclerView or the view is no longer bound; for
        // example, a tap during a refresh can give -1 and is then ignored.
        val position = recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            val order = adapter?.getOrderAt(position)
            // The type check also rejects a null result from getOrderAt.
            if (order is Order) {
                context?.let { ctx ->
                    startActivityForResult(Intent(ctx, PoolOrderViewerDialog::class.java)
                        .putExtra("EXTRA_ORDER", order),
                        140)
                }
            }
        }
    }
}
