/*
 * Lets the user pick and book one order from a pool, with BookOrderPresenter making every
 * decision. The launching intent, and any later one delivered to the running activity, goes to
 * handleIntent. The presenter then calls back through BookOrderView to fill the list, mark the
 * selected order, and set button labels, progress and a countdown. Row taps become order ids for
 * selectOrder, and the confirm and cancel buttons call the presenter directly.
 */
package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter
import unnamed.AnalyticsLogger
import unnamed.BaseActivity2
import unnamed.BookOrderView
import unnamed.DialogBookOrderBinding
import unnamed.ErrorCatalog
import unnamed.ListItem
import unnamed.OrderPoolAdapter
import unnamed.TaxiOrder
import unnamed.ToastHelper

class BookOrderDialog : BaseActivity2(), BookOrderView {

	@InjectPresenter lateinit var presenter: BookOrderPresenter

	private lateinit var binding: DialogBookOrderBinding
	private var adapter: OrderPoolAdapter? = null


	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DialogBookOrderBinding.inflate(layoutInflater)
		setContentView(binding.root)
		presenter.handleIntent(intent)

		binding.btnCancel.setOnClickListener { presenter.onCancel() }
		binding.btnConfirm.setOnClickListener { presenter.onConfirm() }

		adapter = OrderPoolAdapter(this, {
			onOrderItemClick(it)
		})

		binding.recyclerView.layoutManager = LinearLayoutManager(this)
		binding.recyclerView.adapter = adapter
	}

	public override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		// A new intent for the running activity is handled the same way as the first one in
		// onCreate.
		presenter.handleIntent(intent)
	}

	override fun onResume() {
		super.onResume()
		AnalyticsLogger.trackActivityScreen(this, "BookOrderDialog")
	}

	private fun onOrderItemClick(view: View) {
		// A position of -1 means the view is not bound, so the tap is ignored.
		val position = binding.recyclerView.getChildAdapterPosition(view)
		if (position >= 0) {
			val item: ListItem? = adapter?.getOrderAt(position)
			if (item != null) {
				// The selection is passed as an order id rather than a list position, and
				// showSelectedOrder stores that id in the adapter.
				val id: Long = item.orderId()
				presenter.selectOrder(id)
			}
		}
	}

	override fun close() {
		finish()
	}

	override fun showMessage(text: Int) {
		binding.title.setText(text)
	}

	override fun showConfirmProgress() {
		binding.btnConfirm.showProgress(true)
	}

	override fun hideConfirmProgress() {
		binding.btnConfirm.showProgress(false)
	}

	override fun showCancelProgress() {
		binding.btnCancel.showProgress(true)
	}

	override fun hideCancelProgress() {
		binding.btnCancel.showProgress(false)
	}

	override fun showOrders(orders: List<TaxiOrder>) {
		adapter?.setOrders(orders)
		adapter?.notifyDataSetChanged()
	}

	override fun showError(error: ErrorCatalog.ErrorInfo) {
		ToastHelper.showError(this, error)
	}

	override fun showCountdown(text: Int, sec: Int) {
		// The label update is posted to the main thread, so the presenter may call this from
		// another thread. getString puts sec into the resource's placeholder, so 5 gives that text
		// with 5 filled in.
		runOnUiThread {
			binding.btnConfirm.set_text(getString(text, sec))
		}
	}

	override fun setCancelBookStyle(isCancelBookStyle: Boolean) {
		// The same button reads either "cancel book" or plain "cancel", depending on what the
		// presenter decides.
		binding.btnCancel.set_text(if (isCancelBookStyle) R.string.action_cancel_book else R.string.action_cancel)
	}

	override fun showSelectedOrder(selectedOrderId: Long) {
		adapter?.selectedOrderId = selectedOrderId
		// A full refresh redraws both the row that was selected before and the newly selected row.
		adapter?.notifyDataSetChanged()
	}

	companion object
}
