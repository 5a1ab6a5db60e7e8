/*
 * Shows a pool of orders in a list as the passive view of a Moxy presenter. User actions go to the
 * presenter: pull-to-refresh, the retry button, the filter button, the sort menu, item taps and
 * the "new items" card. The presenter answers through the view methods below, which fill the
 * adapter and switch between the list, the message box, the progress view and the refresh spinner.
 * The sort, class picker and attention dialogs are built on first use, reused after that and
 * dismissed in onDestroy. The presenter reads the auto-refresh switch through provideSwitchState,
 * and other code can call isShown to learn whether an instance is between onStart and onStop.
 */
package ru.seltetia.android.pult.ui.activity.pools

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.LinearLayoutManager

import moxy.presenter.InjectPresenter

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.view.MMessageBox

import unnamed.AppPrefs
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ItemPickerDialog
import unnamed.Order
import unnamed.OrderPoolAdapter
import unnamed.OrderType
import unnamed.PoolILSOrdersView
import unnamed.PoolIlsOrdersBinding
import unnamed.ClosedOrders.OrdersLayerError
import unnamed.PultBuild
import unnamed.ResourceColors
import unnamed.SortDialog

class PoolILSOrdersActivity : BaseActivity(true), PoolILSOrdersView {
    @InjectPresenter
    lateinit var presenter: PoolILSOrdersPresenter
    /**
     * Nullable because it is created in onCreate, after the presenter has read the intent.
     */
    var adapter: OrderPoolAdapter? = null
    lateinit var binding: PoolIlsOrdersBinding

    /**
     * These three dialogs start as null, are built the first time they are needed and are then
     * kept so later calls reuse the same instance.
     */
    var pickerDialog: ItemPickerDialog? = null
    var sortDialog: SortDialog? = null
    var attentionDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend behind the system bars while its insets stay stable.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        binding = PoolIlsOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.trackActivityScreen(this, "OrdersPoolILSActivity")

        setSupportActionBar(binding.toolbarBinding.root)
        val actionBar = supportActionBar
        // The UL_BIRZHA flavor uses the generic pool title. Every other flavor uses the ILS pool
        // title, and the empty message below follows the same split.
        actionBar?.setTitle(
            if (PultBuild.variant == PultBuild.Flavor.UL_BIRZHA)
                R.string.profile_menu_orders_pool
            else
                R.string.profile_menu_ils_orders_pool
        )
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The presenter must read the intent and any saved state before the list and its listeners
        // exist, so the filter is set before the first reload.
        presenter.readIntentFilter(intent, savedInstanceState)
        adapter = OrderPoolAdapter(this, { onItemClick(it) })

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@PoolILSOrdersActivity)
            // This needs the qualified this because inside run a plain adapter would mean the
            // RecyclerView's own property.
            adapter = this@PoolILSOrdersActivity.adapter
            // Nested scrolling is turned off so the list does not take part in nested scrolling
            // with its parent views.
            isNestedScrollingEnabled = false
        }

        binding.viewMmesageBox.setOnButtonClickListener { presenter.reloadManually() }
        binding.viewMmesageBox.setMessage(
            MMessageBox.MessageBoxType.EMPTY,
            getString(
                if (PultBuild.variant == PultBuild.Flavor.UL_BIRZHA)
                    R.string.no_orders
                else
                    R.string.no_hot_orders
            )
        )

        binding.refreshLayout.setOnRefreshListener { presenter.reloadManually() }
        binding.refreshLayout.setColorSchemeResources(R.color.color_accent)
        binding.showNewItemsCard.setOnClickListener { presenter.refreshView() }
        // Tapping the card only flips the switch. The presenter reads the new state later through
        // provideSwitchState.
        binding.autoRefreshCard.setOnClickListener {
            binding.autoRefreshSwitch.toggle()
        }

        // For the GRUZ and TOW_TRUCK app types the filter button is hidden and gets no listener.
        if (AppPrefs.isAnyOfAppTypes(OrderType.GRUZ, OrderType.TOW_TRUCK)) {
            binding.filterButton.hide()
        } else {
            binding.filterButton.setOnClickListener { presenter.showFilter() }
        }
    }

    override fun showEmptyMessage() {
        binding.viewMmesageBox.setMessageBoxType(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun openOrderViewer(order: Order) {
        // The viewer's result returns through onActivityResult with request code 120, which the
        // presenter handles.
        startActivityForResult(
            Intent(this, PoolOrderViewerDialog::class.java)
                .putExtra("EXTRA_ORDER", order),
            120
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees the result before the base class does.
        presenter.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sort, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing these dialogs here keeps their windows from outliving the activity.
        if (sortDialog != null) {
            sortDialog!!.dismiss()
        }
        if (pickerDialog != null) {
            pickerDialog!!.dismiss()
        }
        attentionDialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than sort, including the home-up arrow, closes the screen.
        if (item.itemId == R.id.action_sort) {
            presenter.showSortOptions()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun hideMessageBox() {
        binding.viewMmesageBox.hide()
    }

    override fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun hideFilterButton() {
        binding.filterButton.hide()
    }

    override fun showList() {
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding.recyclerView.visibility = View.GONE
    }

    override fun showMapTab() {
        sendBroadcast(
            Intent("mactv.ACTION_SHOW_TAB")
                .putExtra("mactv.EXTRA_TAB_NAME_STR", "MAP")
        )
    }

    /**
     * Only sets the adapter's selectedOrderId to this id. The order list itself is not changed
     * here.
     */
    override fun removeOrder(orderId: Long) {
        adapter?.selectedOrderId = orderId
    }

    override fun close() {
        finish()
    }

    override fun showStatusMessage(why: OrdersLayerError) {
        // Each of the three known errors sets a CUSTOM message with its own text and icon and then
        // switches the box to that type. The shift-closed case passes no tint, while the other two
        // use the negative color. Any other error leaves the message box as it was.
        when (why) {
            OrdersLayerError.SHIFT_IS_CLOSED_AND_RATE_IS_LOW -> {
                val type = MMessageBox.MessageBoxType.CUSTOM
                binding.viewMmesageBox.setMessage(
                    type,
                    getString(R.string.status_shift_closed),
                    null,
                    null,
                    R.drawable.ic_switch_status_thumb_unchecked
                )
                binding.viewMmesageBox.setMessageBoxType(type)
            }
            OrdersLayerError.NO_COORDINATES -> {
                val type = MMessageBox.MessageBoxType.CUSTOM
                binding.viewMmesageBox.setMessage(
                    type,
                    getString(R.string.status_not_coordinates),
                    null,
                    null,
                    R.drawable.ic_location_off_24,
                    ResourceColors.getColor(this, R.color.default_negative_color)
                )
                binding.viewMmesageBox.setMessageBoxType(type)
            }
            OrdersLayerError.AUTOINSPECTION_REQUIRED -> {
                val type = MMessageBox.MessageBoxType.CUSTOM
                binding.viewMmesageBox.setMessage(
                    type,
                    getString(R.string.status_need_auto_inspection),
                    null,
                    null,
                    R.drawable.ic_no_camera_24px,
                    ResourceColors.getColor(this, R.color.default_negative_color)
                )
                binding.viewMmesageBox.setMessageBoxType(type)
            }
            else -> {
            }
        }
    }

    override fun showAttentionDialog() {
        // The dialog is built once. Its positive button asks the presenter to start the launch
        // watch, passing this activity.
        if (attentionDialog == null) {
            attentionDialog = CustomDialog.builder(this)
                .titleRes(R.string.attention)
                .messageRes(R.string.error_rate_ap_ils_shift_and_low_rate)
                .positiveButtonRes(R.string.action_open_shift) {
                    presenter.startLaunchWatch(this)
                }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        }
        // Progress is hidden on every show, so a spinner left over from an earlier use is not
        // shown again.
        attentionDialog?.setProgressVisible(false)
        attentionDialog?.display()
    }

    override fun showOrders(orders: List<Order>) {
        // A full notifyDataSetChanged follows, so every row is rebound after the orders are
        // replaced.
        adapter?.setOrders(orders)
        adapter?.notifyDataSetChanged()
    }

    override fun showConnectionError() {
        binding.viewMmesageBox.setMessageBoxType(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    /**
     * Despite the name, this and showContent only toggle the "show new items" card. showContent
     * fades the card in.
     */
    override fun hideContent() {
        binding.showNewItemsCard.visibility = View.GONE
    }

    override fun showContent() {
        binding.showNewItemsCard.visibility = View.VISIBLE
        binding.showNewItemsCard.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.fade_in
            )
        )
    }

    override fun showRefreshing() {
        binding.refreshLayout.isRefreshing = true
    }

    override fun hideRefreshing() {
        binding.refreshLayout.isRefreshing = false
    }

    /**
     * The progress state is shown through the fullDetailsMessage view.
     */
    override fun showProgress() {
        binding.fullDetailsMessage.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.fullDetailsMessage.visibility = View.GONE
    }

    override fun showClassPicker(classId: Int) {
        if (pickerDialog == null) {
            // The callback passes the picked class to the presenter. The same picker is then shown
            // each time with the driver's auto type and the current classId.
            pickerDialog = ItemPickerDialog(this) { classType ->
                presenter.setClassFilter(classType)
            }
        }
        pickerDialog?.show(
            AppPrefs.getDriverAutoType(),
            classId,
            true
        )
    }

    override fun showSortDialog(selected: Int, list: List<Int>) {
        if (sortDialog == null) {
            sortDialog = SortDialog.builder(this)
                .titleRes(R.string.sorting_orders)
                .items(list.map { getString(it) })
                .positiveButtonRes(R.string.action_save) {
                    // The selected position is read when the button is pressed. If the dialog
                    // reference is null, -1 is sent.
                    presenter.selectSortPosition(sortDialog?.getSelectedPosition() ?: -1)
                }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        }
        // The items are set again on every call, so a reused dialog shows the current list and
        // selection and not the ones it was built with.
        sortDialog?.setItems(list.map { SortDialog.Item(getString(it)) })
        sortDialog?.setSelected(selected)
        sortDialog?.display()
    }

    fun isSwitchChecked(): Boolean {
        return binding.autoRefreshSwitch.isChecked
    }

    private fun onItemClick(view: View) {
        // Views that are not bound to an adapter position give a negative value. Those taps are
        // ignored, and so is a position the adapter has no order for.
        val position = binding.recyclerView.getChildAdapterPosition(view)
        if (position >= 0) {
            val item = adapter?.getOrderAt(position)
            if (item != null) {
                val orderId = item.orderId()
                presenter.openOrder(orderId)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This is the shared static flag, so it reflects whichever instance last started or
        // stopped.
        visible = true
    }

    override fun onStop() {
        super.onStop()
        visible = false
    }

    override fun provideSwitchState(callback: (state: Boolean) -> Unit) {
        // The callback is invoked at once, on the calling thread, with the switch's current state.
        callback(isSwitchChecked())
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by all instances. It is true between
         * onStart and onStop.
         */
        private var visible: Boolean = false
        fun isShown() = visible
    }
}
