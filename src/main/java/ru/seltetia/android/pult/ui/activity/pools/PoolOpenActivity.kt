/*
 * Shows the open orders pool as a list and serves as the passive view for PoolOpenPresenter
 * through the OrdersPoolHotView methods it overrides. onCreate builds the list, hands the intent
 * and saved state to the presenter to restore the filter, and chooses the info text. onStart and
 * onStop switch a shared started flag and the presenter's refresh timer. Row clicks, the sort menu
 * item and the filter button go to the presenter, while results from the order viewer reach the
 * presenter before the base class.
 */
package ru.seltetia.android.pult.ui.activity.pools

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import moxy.presenter.InjectPresenter

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolOpenPresenter
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.view.MMessageBox

import unnamed.ActivityPoolOpenBinding
import unnamed.AppComponents
import unnamed.AppPrefs
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.ItemPickerDialog
import unnamed.Order
import unnamed.OrderPoolAdapter
import unnamed.OrderType
import unnamed.OrdersPoolHotView
import unnamed.SortDialog

class PoolOpenActivity : BaseActivity(true), OrdersPoolHotView {

	companion object {
		/**
		 * Shared by every instance, so isActive tells whether this screen is between onStart and
		 * onStop.
		 */
		private var isStarted = false

		fun isActive() : Boolean { return isStarted }
	}

	@InjectPresenter
	lateinit var presenter: PoolOpenPresenter

	private lateinit var binding: ActivityPoolOpenBinding
	private var ordersAdapter: OrderPoolAdapter? = null
	private var sortDialog: SortDialog? = null
	private var typePicker : ItemPickerDialog? = null

	fun showSortDialog() {
		// The dialog is built once and then reused, and each call only resets its selection to the
		// current mode before showing it.
		if (sortDialog == null) {
			val newDialog = SortDialog.builder(this)
					.setTitle(R.string.sorting_orders)
					.setItems(PoolOpenPresenter.SortMode.values().map { getString(it.sort_name) })
					.setPositiveButton(R.string.action_save) {
						// Falls back to -1 when the dialog reference is missing and leaves range
						// handling to setSortModeByIndex.
						val sortIndex = sortDialog?.getSelectedIndex() ?: -1
						presenter.setSortModeByIndex(sortIndex)
					}
					.setNegativeButton(R.string.action_cancel)
					.build()
			sortDialog = newDialog
		}
		sortDialog?.setSelectedIndex(presenter.sortMode.ordinal)
		sortDialog?.show()
	}

	override fun setOrders(orders: List<Order>) {
		// Replaces the data and redraws the whole list, while updateOrder redraws a single row by
		// id.
		ordersAdapter?.setOrders(orders)
		ordersAdapter?.notifyDataSetChanged()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// The presenter sees each result first, such as request 1202 sent from openOrder.
		presenter.onActivityResult(requestCode, resultCode, data)
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

		binding = ActivityPoolOpenBinding.inflate(layoutInflater)
		setContentView(binding.root)

        Analytics.trackActivityScreen(this, "PoolOpenActivity")

		setSupportActionBar(binding.toolbar.root)
		supportActionBar?.setTitle(R.string.profile_menu_open_orders_pool)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		// Runs in onCreate, before onStart starts the auto refresh.
		presenter.restoreFilterFromIntent(intent, savedInstanceState)

		ordersAdapter = OrderPoolAdapter(this, { clickedView: View -> onOrderClick(clickedView) })

		//Инициализируем список заказов
		binding.recyclerOrders.layoutManager = LinearLayoutManager(this)
		binding.recyclerOrders.adapter = ordersAdapter
		binding.recyclerOrders.isNestedScrollingEnabled = false
		binding.viewMmesageBox.setOnRetryListener({ presenter.refreshOrders() })
		binding.viewMmesageBox.setMessage(MMessageBox.MessageBoxType.EMPTY, getString(R.string.no_orders))

		// Both flags true gives the combined text, only the min-orders flag (held in
		// paidOrdersEnabled) gives its own text, only the paid-shift flag gives the paid-shift
		// text, and neither hides the view.
		val paidOrdersEnabled = AppComponents.getMinOrdersFlag().get()
		val orderShiftParticipationEnabled = AppComponents.getPaidShiftFlag().get()


		if (!paidOrdersEnabled && !orderShiftParticipationEnabled) {
			binding.textPoolInfo.visibility = View.GONE
		} else {
			binding.textPoolInfo.visibility = View.VISIBLE
			binding.textPoolInfo.setText(
				if (paidOrdersEnabled && orderShiftParticipationEnabled) R.string.orders_open_pool_paid_shift_and_mins_dis
				else if (paidOrdersEnabled) R.string.orders_open_pool_minimalki_dis
				else R.string.orders_open_pool_paid_shift_dis)
		}

		// When hasOrderType reports GRUZ or TOW_TRUCK for the profile, the filter button is hidden
		// and gets no listener.
		if (AppPrefs.ProfileHolder.hasOrderType(OrderType.GRUZ, OrderType.TOW_TRUCK)) {
			binding.buttonFilter.hide()
		} else {
			binding.buttonFilter.setOnClickListener { presenter.showFilterState() }
		}
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.sort, menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Dismissing the cached dialogs keeps them from outliving the activity window.
		sortDialog?.dismiss()
        typePicker?.dismiss()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Every other item, including the home-up arrow, finishes the screen.
		if (item.itemId == R.id.action_sort) {
			showSortDialog()
		} else {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onStart() {
		super.onStart()
		PoolOpenActivity.isStarted = true
		// Refreshing runs only while the screen is started, and onStop stops the timer again.
		presenter.startAutoRefresh()
	}

	override fun onStop() {
		super.onStop()
		PoolOpenActivity.isStarted = false
		presenter.stopRefreshTimer()
	}

    override fun showClassPicker(classId: Int) {
        // The picker is created once, and later calls reuse it and pass the current class id as
        // the selection.
        if (typePicker == null) {
            typePicker = ItemPickerDialog(this)
            { pickedClassId ->
                presenter.setFilterClassId(pickedClassId)
            }
        }
        typePicker?.show(AppPrefs.ProfileHolder.getClassList(), classId, true)
    }

    override fun openOrder(order: Order) {
        startActivityForResult(Intent(this, PoolOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", order), 1202)
    }

    private fun onOrderClick(clickedView: View) {
		//Получаем позицию нажатого заказа
		val position = binding.recyclerOrders.getChildAdapterPosition(clickedView)
		// getChildAdapterPosition returns a negative NO_POSITION when the view has no bound
		// position, for example during a data change, and such clicks are ignored.
		if (position >= 0) {
            val item = ordersAdapter?.getOrderAt(position)
			// Only the order id is passed to the presenter.
			item?.let { val orderId = item.orderId() ; presenter.showOrderById(orderId) }
		}
	}

	override fun notifyOrdersChanged() {
		ordersAdapter?.notifyDataSetChanged()
	}

	override fun showProgress() {
		binding.progress.visibility = View.VISIBLE
	}

	override fun hideProgress() {
		binding.progress.visibility = View.GONE
	}

	override fun close() {
		this.finish()
	}

	override fun hideMessage() {
		binding.viewMmesageBox.hide()
	}

	override fun updateOrder(orderId: Long) {
		// Redraws only the row for this id, unlike notifyOrdersChanged.
		ordersAdapter?.notifyOrderChanged(orderId)
	}

	override fun showEmptyMessage() {
		binding.viewMmesageBox.show(MMessageBox.MessageBoxType.EMPTY)
	}

	override fun hideOrders() {
		binding.recyclerOrders.visibility = View.GONE
	}

	override fun showOrders() {
		binding.recyclerOrders.visibility = View.VISIBLE
	}

	override fun showConnectionError() {
		binding.viewMmesageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
	}
}
