/*
 * Presents a pool of open orders: it loads them through OpenOrders, keeps the last full result,
 * and builds a filtered, sorted visible list that it pushes to the view. On first view attach it
 * subscribes to OpenOrders and ConnectivityHelper and starts a load, and onDestroy unsubscribes
 * from both. Load callbacks copy data into loadedOrders under its lock and post view work to a
 * main-looper handler. The sort mode is saved to PreferenceStore as an ordinal and restored in
 * init. An optional RepeatingTask calls OpenOrders.load without showing progress.
 */
package ru.seltetia.android.pult.mvp.presenter.pools

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import java.util.Collections
import java.util.concurrent.TimeUnit

import moxy.InjectViewState
import moxy.MvpPresenter

import ru.citymobil.cargo.R

import unnamed.ConnectivityHelper
import unnamed.OpenOrders
import unnamed.Order
import unnamed.OrdersPoolHotView
import unnamed.PreferenceStore
import unnamed.RepeatingTask
import unnamed.TypeLabelHelper

@InjectViewState
class PoolOpenPresenter
    : MvpPresenter<OrdersPoolHotView>(), OpenOrders.OpenOrdersListener, ConnectivityHelper.ConnectivityListener {

    // Listener callbacks post their view updates through this handler, so the view and
    // visibleOrders are touched on the main thread.
    private val mainHandler = Handler(Looper.getMainLooper())
    private var refreshTimer: RepeatingTask? = null

    // Holds the last full result from OpenOrders and is replaced wholesale on each success.
    // Multi-step reads and writes are wrapped in synchronized(loadedOrders), because the
    // synchronized wrapper guards only single calls.
    val loadedOrders: MutableList<Order> = Collections.synchronizedList(ArrayList<Order>())
    // Holds the filtered and sorted copy handed to the view. It is rebuilt by applyFilterAndSort
    // and searched by showOrderById.
    val visibleOrders = ArrayList<Order>()
    // -405 stands for "all classes"
    private var filterClassId = -405
    var sortMode: SortMode = SortMode.BY_TIME
        private set

    // sort_name is a string resource id for the mode's label. The ordinal is what gets persisted,
    // so reordering the constants changes which mode a stored value restores.
    enum class SortMode(val sort_name: Int) {
        BY_TIME(R.string.sort_by_time),
        BY_DISTANCE(R.string.sort_by_distance),
        BY_PRICE(R.string.sort_by_price);
    }

    init {
        // An out-of-range stored index, for example 7, gives null from getOrNull and falls back to
        // BY_TIME.
        sortMode = SortMode.values().getOrNull(
            PreferenceStore.getInt("OPEN_ORDERS_LAST_FILTER", 0)
        ) ?: SortMode.BY_TIME
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        OpenOrders.addListener(this)
        ConnectivityHelper.listeners.addListener(this)
        loadOrders()
    }

    fun loadOrders() {
        // When orders are already loaded, the reload runs without the spinner, so the current list
        // stays visible.
        val isEmpty = synchronized(loadedOrders) {
            loadedOrders.isEmpty()
        }
        if (isEmpty) {
            viewState.showProgress()
            viewState.hideOrders()
            viewState.hideMessage()
        }
        OpenOrders.load()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        if (requestCode == 1202) {
            if (data?.getBooleanExtra("EXTRA_REFRESH_ORDER_CELL_ONCE", false) == true) {
                val orderId = data.getLongExtra("EXTRA_REFRESH_ORDER_ID_LONG", -1)
                if (orderId > 0) {
                    viewState.updateOrder(orderId)
                }
            }
            // With a null intent the safe call yields null, which is not in the list, so no reload
            // happens.
            if (data?.getIntExtra("EXTRA_RESPONSE_STATUS", -1) in listOf(
                    192, 211
                )
            ) {
                OpenOrders.invalidate()
                loadOrders()
            }
        }
    }

    fun restoreFilterFromIntent(intent: Intent?, savedInstanceState: Bundle?) {
        // The intent's filter hint is applied only on a fresh start and is ignored when the screen
        // is recreated from saved state.
        if (savedInstanceState == null) {
            val hintFilterId = intent?.getIntExtra(
                "EXTRA_FILTER_CLASS_ID", -1
            ) ?: -1
            if (hintFilterId != -1) {
                filterClassId = hintFilterId
            }
        }
    }

    fun setFilterClassId(typeAutoId: Int) {
        // An id not returned by TypeLabelHelper.getTypeIds falls back to -405, so the filter never
        // holds an unlabelled class.
        val filterId = if (typeAutoId == -405 ||
            TypeLabelHelper.getTypeIds().any { it == typeAutoId } ) {
            typeAutoId
        } else {
            -405
        }
        filterClassId = filterId
        applyFilterAndSort()
    }

    override fun onConnectionLost() {
        // The view is closed only if the current state confirms there is no connection, so a late
        // callback after reconnecting does nothing.
        if (!ConnectivityHelper.instance.state().isConnected()) {
            viewState.close()
        }
    }

    fun showOrderById(orderId: Long) {
        // Only visibleOrders is searched, so an order hidden by the current filter is not opened.
        visibleOrders.firstOrNull { it.id == orderId }?.let {
            viewState.openOrder(it)
        }
    }

    // Only stores the mode. Re-sorting needs a separate applyFilterAndSort call, as
    // setSortModeByIndex makes.
    fun saveSortMode(value: SortMode) {
        sortMode = value
        PreferenceStore.setInt("OPEN_ORDERS_LAST_FILTER", value.ordinal)
    }

    // Drops both subscriptions made in onFirstViewAttach so neither source keeps calling this
    // presenter.
    override fun onDestroy() {
        OpenOrders.removeListener(this)
        ConnectivityHelper.listeners.removeListener(this)
    }

    fun setSortModeByIndex(index: Int) {
        // An index outside the enum range is ignored and leaves the sort mode unchanged.
        SortMode.values().getOrNull(index)
            ?.let {
                saveSortMode(it)
                applyFilterAndSort()
            }
    }

    fun applyFilterAndSort() {
        visibleOrders.clear()
        synchronized(loadedOrders) {
            // With filterClassId 3, only orders whose classId is 3 remain. The all-classes value
            // keeps every order.
            visibleOrders.addAll(loadedOrders.filter { filterClassId == -405 || it.classId == filterClassId })
        }
        // An empty result, whether from no orders or from the filter, shows the empty message
        // instead of the list.
        if (visibleOrders.isNotEmpty()) {
            when (sortMode) {
                SortMode.BY_TIME -> visibleOrders.sortWith(TimeComparator())
                SortMode.BY_DISTANCE -> visibleOrders.sortWith(DistanceComparator())
                SortMode.BY_PRICE -> visibleOrders.sortWith(PriceComparator())
            }

            viewState.hideMessage()
            viewState.showOrders()
            viewState.setOrders(visibleOrders)
        } else {
            viewState.showEmptyMessage()
            viewState.hideOrders()
        }
    }
    fun startAutoRefresh() {
        startRefreshTimer()
    }

    fun stopRefreshTimer() {
        cancelRefreshTimer()
    }

    fun startRefreshTimer() {
        // A single RepeatingTask is created lazily and reused by later start calls.
        if (refreshTimer == null) {
            refreshTimer = RepeatingTask()
        }
        refreshTimer?.schedule({ refreshOrdersTask() }, 5, 20, TimeUnit.SECONDS)
    }

    fun cancelRefreshTimer() {
        refreshTimer?.cancel()
    }

    fun refreshOrders() {
        loadOrders()
    }

    private fun refreshOrdersTask() {
        // Unlike loadOrders, this timer path never shows the progress indicator.
        OpenOrders.load()
    }

    fun showFilterState() {
        viewState.showClassPicker(filterClassId)
    }

    override fun onOrdersLoaded(orders: List<Order>) {
        synchronized(loadedOrders) {
            loadedOrders.clear()
            loadedOrders.addAll(orders)
        }
        // The view update is posted after the lock is released and runs on the main thread.
        mainHandler.post {
            viewState.hideProgress()
            applyFilterAndSort()
        }
    }

    override fun onLoadFailed() {
        mainHandler.post {
            // The list is hidden and the connection error shown, even if earlier orders were
            // loaded.
            showLoadedOrders()
        }
    }

    private fun showLoadedOrders() {
        viewState.hideOrders()
        viewState.hideProgress()
        viewState.showConnectionError()
    }

    override fun onLocationChanged() {
        mainHandler.post {
            // Only distance ordering depends on position, so the other modes just ask the view to
            // redraw.
            if (sortMode == SortMode.BY_DISTANCE) {
                applyFilterAndSort()
            } else {
                viewState.notifyOrdersChanged()
            }
        }
    }

    class TimeComparator : Comparator<Order> {

        /**
         * Orders with stateCode above 0 get negative keys and come before dated ones: -2 when
         * extraCount is above 0, then -1, then ascending by date in milliseconds. For example, the
         * keys -2, -1 and 1000 sort in that order.
         */
        override fun compare(left: Order, right: Order): Int {
            val leftTime =
                if (left.stateCode > 0) {
                    if (left.extraCount > 0) {
                        -2L
                    } else {
                        -1L
                    }
                } else {
                    left.date.time.time
                }

            val rightTime =
                if (right.stateCode > 0) {
                    if (right.extraCount > 0) {
                        -2L
                    } else {
                        -1L
                    }
                } else {
                    right.date.time.time
                }
            return leftTime.compareTo(rightTime)
        }
    }

    class DistanceComparator : Comparator<Order> {

        /**
         * The same pinning applies, with -2 and -1 first. A distance of 0 or less becomes
         * Float.MAX_VALUE, so those orders come last, and the rest sort ascending.
         */
        override fun compare(left: Order, right: Order): Int {
            val leftDistance =
                if (left.stateCode > 0) {
                    if (left.extraCount > 0) {
                        -2.0f
                    } else {
                        -1.0f
                    }
                } else {
                    if (left.distance > 0) left.distance else Float.MAX_VALUE
                }

            val rightDistance =
                if (right.stateCode > 0) {
                    if (right.extraCount > 0) {
                        -2.0f
                    } else {
                        -1.0f
                    }
                } else {
                    if (right.distance > 0) right.distance else Float.MAX_VALUE
                }
            return leftDistance.compareTo(rightDistance)
        }
    }

    class PriceComparator : Comparator<Order> {

        /**
         * Comparing right against left gives descending price. Pinned orders get Int.MAX_VALUE and
         * Int.MAX_VALUE - 1, so they still lead: for example, the keys MAX, MAX-1, 500 and 300
         * sort in that order.
         */
        override fun compare(left: Order, right: Order): Int {
            val leftPrice =
                if (left.stateCode > 0) {
                    if (left.extraCount > 0) {
                        Int.MAX_VALUE
                    } else {
                        Int.MAX_VALUE - 1
                    }
                } else {
                    left.price
                }
            val rightPrice =
                if (right.stateCode > 0) {
                    if (right.extraCount > 0) {
                        Int.MAX_VALUE
                    } else {
                        Int.MAX_VALUE - 1
                    }
                } else {
                    right.price
                }
            return rightPrice.compareTo(leftPrice)
        }
    }
}
