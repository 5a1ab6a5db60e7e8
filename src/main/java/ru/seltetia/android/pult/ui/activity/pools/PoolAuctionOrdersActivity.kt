/*
 * Shows the auction orders pool as a list driven by PoolAuctionOrdersPresenter in SCREEN mode.
 * onCreate wires the toolbar, adapter and message box, and onStart/onStop pass the visible period
 * to the presenter. The presenter then calls back through the OrdersAuctionView methods to switch
 * between progress, list, empty and error states, and to push orders or statistics into the
 * adapter. A row tap becomes an adapter position for the presenter, which answers with
 * showOrderDetails. That viewer is started for a result, and RESULT_OK from it reloads the list.
 */
package ru.seltetia.android.pult.ui.activity.pools

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolAuctionOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.pools.PoolAuctionOrdersPresenter.ViewMode
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.AuctionOrdersAdapter
import unnamed.BaseActivity
import unnamed.ErrorCatalog
import unnamed.Order2
import unnamed.OrdersAuctionView
import unnamed.PoolAuctionOrdersBinding
import unnamed.ToastHelper

/**
 * The auction orders pool opened from the menu: the same list as the auction dialog, as a screen
 * with a toolbar. A tap opens the order to offer a price or take it at the client's price. When
 * the auction is over for the driver (he got an order), the screen closes with RESULT_OK and the
 * main screen goes back to its first tab.
 */
class PoolAuctionOrdersActivity : BaseActivity(true), OrdersAuctionView {

    @InjectPresenter
    lateinit var presenter: PoolAuctionOrdersPresenter

    private lateinit var binding: PoolAuctionOrdersBinding
    /**
     * Nullable because it is only created in onCreate; the view callbacks use ?. so any call that
     * comes before then does nothing.
     */
    private var adapter: AuctionOrdersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PoolAuctionOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "PoolAuctionOrdersActivity")

        setSupportActionBar(binding.toolbarBinding.root)
        supportActionBar?.setTitle(R.string.profile_menu_orders_pool)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The presenter and the adapter both get SCREEN, so their handling of the list uses the
        // same mode.
        presenter.setMode(ViewMode.SCREEN)
        adapter = AuctionOrdersAdapter(this, ViewMode.SCREEN) { onItemClick(it) }
        val content = binding.contentBinding
        content.recyclerView.layoutManager = LinearLayoutManager(this)
        content.recyclerView.adapter = adapter
        (content.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // The EMPTY text is set once here, so showEmptyState later only has to pick the type. The
        // retry button asks the presenter to load again.
        content.messageBox.setMessage(MMessageBox.MessageBoxType.EMPTY, getString(R.string.no_orders))
        content.messageBox.setOnRetryListener { presenter.retryLoad() }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the order viewer reloads the pool; a cancelled viewer leaves the
        // list as it is.
        if (requestCode == REQUEST_ORDER && resultCode == Activity.RESULT_OK) {
            presenter.retryLoad()
        }
    }

    private fun onItemClick(view: View) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed or not
        // yet bound, so such a tap never reaches the presenter as an index.
        val position = binding.contentBinding.recyclerView.getChildAdapterPosition(view)
        if (position >= 0) presenter.onOrderClick(position)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun close() {
        finish()
    }

    override fun showMessage() {
        binding.contentBinding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showProgress() {
        binding.contentBinding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.contentBinding.progress.visibility = View.GONE
    }

    override fun hideMessage() {
        binding.contentBinding.messageBox.hide()
    }

    override fun showOrders(orders: List<Order2>) {
        adapter?.setOrders(orders)
        // A full rebind: setOrders replaces the data, and the adapter is told that everything
        // changed.
        adapter?.notifyDataSetChanged()
    }

    override fun showList() {
        binding.contentBinding.recyclerView.visibility = View.VISIBLE
    }

    override fun hideList() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the message or
        // progress is shown.
        binding.contentBinding.recyclerView.visibility = View.INVISIBLE
    }

    override fun showEmptyState() {
        binding.contentBinding.messageBox.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun showAuctionClosed() {
        // The result must be set before finish so that the caller receives RESULT_OK instead of a
        // cancel.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showOrderDetails(order: Order2) {
        // The order travels as the EXTRA_ORDER extra, so Order2 must fit one of Intent's putExtra
        // overloads. REQUEST_ORDER lets onActivityResult recognise the answer.
        startActivityForResult(Intent(this, AuctionOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", order), REQUEST_ORDER)
    }

    override fun showStatistics(data: Map<String, Long>) {
        // The map is passed on as it is; the adapter alone decides how its String keys match what
        // it shows.
        adapter?.updateProgress(data)
    }

    companion object {
        private const val REQUEST_ORDER = 1003
    }
}
