/*
 * Shows the open orders pool on the map and keeps it in step with OpenOrders. loadOrders posts to
 * the main looper to show progress, clear the view and ask OpenOrders to refresh. The answer
 * arrives through onOrdersReceived or onOrdersCleared, which also post to the main looper, replace
 * the shared orders collection and call refreshVisibleOrders to push the type-filtered subset. A
 * RepeatingTask calls loadOrders again, and restartRefresh starts it after an immediate load. The
 * OpenOrders and connectivity listeners are added in onFirstViewAttach; onDestroy removes them and
 * stops the timer.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import android.os.Handler
import android.os.Looper
import java.util.Collections
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AccountManager
import unnamed.AppConfig3
import unnamed.DetailingItem
import unnamed.GeoPoint
import unnamed.Logger
import unnamed.OpenOrderTag
import unnamed.OpenOrders
import unnamed.Order
import unnamed.PoolOpenOrdersView
import unnamed.RepeatingTask
import unnamed.TypeLabelHelper

@InjectViewState
class LayerPoolOpenOrdersPresenter : MvpPresenter<PoolOpenOrdersView>(),
    OpenOrders.OpenOrdersListener,
    AppConfig3.ConnectivityListener {
    private val logTag = "LayerPoolOpenOrdersPresenter"
    /**
     * The OpenOrders callbacks and loadOrders post their work here, so their view updates run on
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Compound steps are wrapped in synchronized(orders), because the wrapper locks only single
     * calls.
     */
    private var orders = Collections.synchronizedCollection(ArrayList<Order>())
    private var visibleOrders = ArrayList<Order>()
    /**
     * Created on the first startTimer and reused afterwards; it stays null until then.
     */
    private var refreshTimer: RepeatingTask? = null
    // -405 means no filtering by auto type
    private var filterType: Int = -405

    /**
     * Unlike onOrdersReceived, this also hides the orders on the view before the empty list is
     * pushed.
     */
    override fun onOrdersCleared() {
        handler.post {
            viewState.hideProgress()
            viewState.hideOrders()

            synchronized(orders) {
                orders.clear()
            }
            refreshVisibleOrders()
        }
    }

    override fun onOrdersIdle() {
        // do nothing
    }

    /**
     * The whole list is replaced on each delivery, never merged.
     */
    override fun onOrdersReceived(orders: List<Order>) {
        handler.post {
            viewState.hideProgress()

            synchronized(orders) {
                this.orders.clear()
                this.orders.addAll(orders)
            }

            refreshVisibleOrders()
        }
    }

    /**
     * Returns true for any OpenOrderTag, even if no order has that id; other tags return false.
     */
    fun onMarkerClick(marker: DetailingItem): Boolean {
        Logger.debug(logTag, "click to order tag=${marker.value}")
        val orderTag = marker.value
        if (orderTag is OpenOrderTag) {
            val order = synchronized(orders) {
                orders.firstOrNull { order ->
                    order.id == orderTag.id
                }
            }
            if (order != null) {
                viewState.showOrderDetails(order)
            }
            return true
        }
        return false
    }

    /**
     * Always returns true; an empty bound list changes nothing.
     */
    fun showClusters(clusterBound: List<GeoPoint>): Boolean {
        if (clusterBound.isNotEmpty()) {
            viewState.showBounds(clusterBound)
        }
        return true
    }

    fun reloadOrders() {
        loadOrders()
    }

    /**
     * There is no pending-request guard here, so each call, including every timer run, posts a new
     * refresh.
     */
    fun loadOrders() {
        Logger.debug(logTag, "load_orders")
        handler.post {
            viewState.showProgress()
            viewState.clearOrders()
            OpenOrders.instance.refresh()
        }
    }

    fun refreshVisibleOrders() {
        visibleOrders.clear()
        synchronized(orders) {
            // With filterType -405, all orders are kept; otherwise only those whose typeAutoId
            // equals it.
            visibleOrders.addAll(this.orders.filter { filterType == -405 || it.typeAutoId == filterType })
        }
        viewState.showOrders(visibleOrders)
    }

    /**
     * Loads once right away, then leaves later loads to the timer.
     */
    fun restartRefresh() {
        loadOrders()
        startTimer()
    }

    /**
     * Types outside the ids for the driver's auto type fall back to -405, which shows everything.
     */
    fun setFilterType(filterType: Int) {
        var nullableFilterType = filterType
        if (nullableFilterType != -405) {
            // find correct filterType
            val foundTypeIds =
                TypeLabelHelper.withTypeId(AccountManager.getDriverAutoType())
            if (!foundTypeIds.contains(nullableFilterType)) {
                nullableFilterType = -405
            }
        }
        this.filterType = nullableFilterType
        refreshVisibleOrders()
    }

    fun refreshFilterView() {
        viewState.selectType(filterType)
    }

    fun stopTimer() {
        cancelTimer()
    }

    fun startTimer() {
        if (refreshTimer == null) {
            refreshTimer = RepeatingTask()
        }
        // loadOrders is passed to schedule with 5 and 20 seconds as its timing arguments.
        refreshTimer?.schedule({
            loadOrders()
        }, 5, 20, TimeUnit.SECONDS)
    }

    override fun onFirstViewAttach() {
        OpenOrders.instance.addListener(this)
        AppConfig3.connectivityListener.instance.addListener(this)
    }

    /**
     * The task object is kept after cancel, so a later startTimer reschedules the same instance.
     */
    fun cancelTimer() {
        refreshTimer?.cancel()
    }

    override fun onDestroy() {
        OpenOrders.instance.removeListener(this)
        AppConfig3.connectivityListener.instance.removeListener(this)
        stopTimer()
    }

    /**
     * Connectivity refresh requests are forwarded to the view rather than loaded here.
     */
    override fun onRefreshRequested() {
        viewState.refreshOrders()
    }

    fun getFilterType(): Int {
        return filterType
    }
}
