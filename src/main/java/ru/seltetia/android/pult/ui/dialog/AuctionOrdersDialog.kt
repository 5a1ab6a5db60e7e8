/*
 * Shows the auction order list as a dialog-style screen and relays user actions to
 * PoolAuctionOrdersPresenter, which calls back through OrdersAuctionView to swap between progress,
 * list, empty and error states. Row taps turn into adapter positions, the retry button reloads,
 * and the snooze picker passes a chosen number of minutes to suspendFor. onStart and onStop are
 * forwarded to the presenter and also toggle a companion flag, so other code can ask whether the
 * screen is visible. The snooze dialog is built on first use and reused, and tapping an order
 * opens AuctionOrderViewerDialog with request code 1003.
 */
package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolAuctionOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.pools.PoolAuctionOrdersPresenter.ViewMode
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AlertOrdersSettings
import unnamed.AnalyticsLogger
import unnamed.AuctionOrdersAdapter
import unnamed.AuctionOrdersBinding
import unnamed.BaseActivity2
import unnamed.ErrorCatalog
import unnamed.Logger
import unnamed.Order2
import unnamed.OrdersAuctionView
import unnamed.SortDialog
import unnamed.TimeFormatter
import unnamed.ToastHelper

class AuctionOrdersDialog : BaseActivity2(), OrdersAuctionView {

    @InjectPresenter lateinit var presenter: PoolAuctionOrdersPresenter

    private lateinit var binding: AuctionOrdersBinding
    private var adapter: AuctionOrdersAdapter? = null

    private var dialog: SortDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("ILSOrdersAlert", "onPostCreate")

        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = AuctionOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The same DIALOG mode goes to the presenter and the adapter, so both work in the same
        // mode.
        val mode: ViewMode = ViewMode.DIALOG
        presenter.setMode(mode)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnClose.setOnClickListener { finish() }
        binding.btnSuspend.setOnClickListener { showSuspendDialog() }
        adapter = AuctionOrdersAdapter(this, mode) {
            onItemClick(it)
        }
        binding.content.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.content.recyclerView.adapter = adapter
        (binding.content.recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        binding.content.messageBox.setOnRetryListener {
            presenter.retryLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The snooze dialog is kept for the whole life of the activity, so it is dismissed here.
        dialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackActivityScreen(this, "AuctionOrdersDialog")
    }


    override fun onStart() {
        super.onStart()
        presenter.onStart()
        // shown is true only between onStart and onStop, and isShown reports it.
        shown = true
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
        shown = false
    }

    override fun showStatistics(data: Map<String, Long>) {
        adapter?.updateProgress(data)
    }

    override fun close() {
        finish()
    }

    override fun showOrders(orders: List<Order2>) {
        adapter?.setOrders(orders)
        // The whole list is replaced, so every row is rebound.
        adapter?.notifyDataSetChanged()
    }

    override fun showMessage() {
        binding.content.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showProgress() {
        binding.content.progress.setVisibility(View.VISIBLE)
    }

    override fun showList() {
        binding.content.recyclerView.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        binding.content.messageBox.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun hideProgress() {
        binding.content.progress.setVisibility(View.GONE)
    }

    override fun hideList() {
        // INVISIBLE keeps the list's layout space, unlike the GONE used for the progress view.
        binding.content.recyclerView.visibility = View.INVISIBLE
    }

    override fun hideMessage() {
        binding.content.messageBox.clear()
    }

    override fun showAuctionClosed() {
        finish()
    }

    override fun showOrderDetails(order: Order2) {
        startActivityForResult(
            Intent(this, AuctionOrderViewerDialog::class.java)
                .putExtra("EXTRA_ORDER", order),
            1003
        )
    }

    private fun onItemClick(view: View) {
        // getChildAdapterPosition returns -1 for a view that is not bound to an adapter position,
        // and the check drops that tap.
        val position = binding.content.recyclerView.getChildAdapterPosition(view)
        if (position >= 0) {
            presenter.onOrderClick(position)
        }
    }

    private fun showSuspendDialog() {
        // The dialog is built only once, so option labels come from the snooze options as they
        // were on first open. For example, 15 is formatted from 900 seconds, and 0 or less shows
        // the "off" label.
        if (dialog == null) {
            val builder = SortDialog.create(this)
                .setTitle(R.string.action_suspend)
            // Snooze options are in minutes; a non-positive value means "off"
            val options = AlertOrdersSettings.getSnoozeOptions()
            val values: MutableList<String> = ArrayList(options.size)
            for (minutes in options) {
                values.add(
                    if (minutes <= 0) getString(R.string.action_off)
                    else TimeFormatter.instance.formatShortDuration(this, minutes * 60)
                )
            }
            dialog = builder.setItems(values).setPositiveButton(R.string.action_select) {
                // selectedIndex is -1 when nothing is ticked, so Select does nothing.
                val checked = dialog?.selectedIndex ?: -1
                if (checked >= 0) {
                    // The options are read again, and the index is mapped to minutes. With options
                    // [0, 15, 60], index 2 suspends for 60. If the list has shrunk so the index is
                    // out of range, getOrNull gives null and 30 minutes is used.
                    val item = AlertOrdersSettings.getSnoozeOptions().getOrNull(checked) ?: 30
                    presenter.suspendFor(item)
                }
            }
                .setNegativeButton(R.string.action_cancel)
                .build()
        }
        // The selection is cleared on every show, so a reopened dialog never starts with the last
        // choice ticked.
        dialog?.setSelection(-1)
        dialog?.show()
    }

    companion object {

        // True while the dialog is between onStart and onStop
        var shown: Boolean = false
            /**
             * Only this class sets the flag; other code reads it.
             */
            private set

        fun isShown() : Boolean {
            return shown
        }
    }
}
