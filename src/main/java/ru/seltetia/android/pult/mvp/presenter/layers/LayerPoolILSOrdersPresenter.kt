/*
 * Shows the ILS orders layer on the map and keeps its order list in step with ClosedOrders.
 * loadOrders sets a loading flag, shows progress and asks ClosedOrders to refresh the ILS layer.
 * The result comes back through onOrdersLoaded, onOrdersReset or onOrdersError, which clear the
 * flag, replace the shared orders collection and call refreshOrders to push the type-filtered
 * subset to the view. ILS_HASH events and onRefresh start new loads, and marker clicks look up
 * orders by id. The ClosedOrders listener is added in onFirstViewAttach, and the hash listener in
 * subscribe; onDestroy removes both.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AccountManager
import unnamed.AppConfig2
import unnamed.ClosedOrders
import unnamed.ContextRegistry
import unnamed.DetailingItem
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.GeoPoint
import unnamed.ILSOrderTag
import unnamed.LayerHotOrdersView
import unnamed.Logger
import unnamed.Order
import unnamed.ToastHelper
import unnamed.TypeLabelHelper

/**
 * Implements both listener interfaces, so one instance receives hash events and ClosedOrders layer
 * callbacks.
 */
@InjectViewState
class LayerPoolILSOrdersPresenter : MvpPresenter<LayerHotOrdersView>(),
    AppConfig2.HashEvents.HashListener,
    ClosedOrders.OrdersLayerListener {
    private val logTag = "LayerHotOrderPresenter"
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The synchronized wrapper locks only single calls, so compound steps such as clear plus
     * addAll, the id search and the filter pass are also wrapped in synchronized(orders).
     */
    private var orders = Collections.synchronizedCollection(ArrayList<Order>())
    /**
     * Rebuilt in place by each refreshOrders and then handed to the view.
     */
    private var filteredOrders = ArrayList<Order>()
    /**
     * While true, loadOrders returns at once; only onOrdersLoaded and onOrdersReset clear it, and
     * onOrdersError clears it through onOrdersLoaded.
     */
    private val loading = AtomicBoolean(false)
    // -405 means no filtering by auto type
    private var filterType: Int = -405

    override fun onHashChanged(what: AppConfig2.HashEvents.HashEvent) {
        // Other hash events are ignored.
        if (what == AppConfig2.HashEvents.HashEvent.ILS_HASH) {
            loadOrders()
        }
    }

    override fun onLayerHidden() {

    }

    override fun onRefresh() {
        loadOrders()
    }

    override fun onOrdersError(why: ClosedOrders.OrdersLayerError) {
        // Going through onOrdersLoaded with an empty list clears the loading flag, hides progress
        // and empties the map; hideFilterButton must come after it, because refreshOrders can show
        // the button.
        onOrdersLoaded(ClosedOrders.OrdersLayerType.ILSOrdersLayer, emptyList())
        viewState.showOrdersDisabledError(why)
        viewState.hideFilterButton()
        viewState.showFilterTypeAutoName()
    }

    /**
     * Besides emptying the list, this also hides the keyboard, and refreshOrders then shows an
     * empty layer.
     */
    override fun onOrdersReset(from: ClosedOrders.OrdersLayerType) {
        loading.set(false)
        viewState.hideProgress()
        viewState.hideKeyboard()
        synchronized(orders) {
            orders.clear()
        }
        refreshOrders()
    }

    override fun onOrdersLoaded(from: ClosedOrders.OrdersLayerType, orders: List<Order>) {
        loading.set(false)
        viewState.hideProgress()
        synchronized(orders) {
            this.orders.clear()
            this.orders.addAll(orders)
        }
        refreshOrders()
    }

    /**
     * Returns true for any ILSOrderTag, even when the layer is hidden or no order has that id, so
     * the click counts as handled; other tags return false.
     */
    fun onMarkerClick(marker: DetailingItem): Boolean {
        Logger.debug(logTag, "click to order tag=${marker.value}")
        val orderTag = marker.value
        if (orderTag is ILSOrderTag) {
            if (ClosedOrders.instance.isOrderLayerHidden) {
                viewState.showNothing()
                return true
            }
            val order = synchronized(orders) {
                orders.firstOrNull { order ->
                    order.id == orderTag.id
                }
            }
            if (order != null) {
                viewState.showOrder(order)
            }
            return true
        }
        return false
    }

    /**
     * Always returns true; an empty bound list leaves the view unchanged.
     */
    fun showClusters(clusterBound: List<GeoPoint>): Boolean {
        if (clusterBound.isNotEmpty()) {
            viewState.showBounds(clusterBound)
        }
        return true
    }

    fun reload() {
        loadOrders()
    }

    /**
     * An ErrorResponse2 from the registry is reported with its own error, and the second callback
     * reports ERROR_CODE_100.
     */
    fun bindContext(context: Context) {
        ContextRegistry.instance.request(context, { response ->
            if (response is ErrorResponse2) {
                ToastHelper.reportError(response.error)
            }
        }, {
            ToastHelper.reportError(ErrorCatalog.ERROR_CODE_100)
        })
    }

    fun loadOrders() {
        if (loading.get()) {
            return
        }
        loading.set(true)
        Logger.debug(logTag, "load_orders")
        viewState.showProgress()
        viewState.clearOrdersDisabledError()
        viewState.showSkippedFilter()
        // The result arrives later through the ClosedOrders callbacks, which only reach this
        // presenter after onFirstViewAttach has registered it.
        ClosedOrders.instance.refreshLayer(ClosedOrders.OrdersLayerType.ILSOrdersLayer)
    }

    fun refreshOrders() {
        filteredOrders.clear()
        synchronized(orders) {
            // With filterType -405, every order is kept; with 3, only orders whose typeAutoId is 3
            // are kept.
            filteredOrders.addAll(orders.filter { order ->
                (filterType == -405 || order.typeAutoId == filterType)
            })
        }

        viewState.showOrders(filteredOrders)
        viewState.setFilterTypeAuto(filterType)
        // This only shows the filter button; hiding it is left to onFirstViewAttach and
        // onOrdersError.
        if (TypeLabelHelper.getTypeIds().isNotEmpty()) {
            viewState.showFilterButton()
        }
    }

    /**
     * A type is kept only if it is among the ids for the driver's auto type; for allowed ids {1,
     * 2}, a request for 5 becomes -405 and all orders show.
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
        refreshOrders()
    }

    fun refreshFilterView() {
        viewState.selectTypeAuto(filterType)
    }

    /**
     * The filter button is hidden when TypeLabelHelper has no type ids at all, whether null or
     * empty.
     */
    override fun onFirstViewAttach() {
        ClosedOrders.instance.addListener(this)
        // check neccessary to show filter type button
        val filterType: Collection<Int>? = TypeLabelHelper.getTypeIds()
        if (filterType.isNullOrEmpty()) {
            viewState.hideFilterButton()
        }
    }

    override fun onDestroy() {
        ClosedOrders.instance.removeListener(this)
        unsubscribe()
    }

    /**
     * Adds the hash listener and then loads at once; unsubscribe undoes the listener.
     */
    fun subscribe() {
        AppConfig2.HashEvents.instance.addListener(this)
        loadOrders()
    }

    fun unsubscribe() {
        AppConfig2.HashEvents.instance.removeListener(this)
    }

    fun getFilterType(): Int {
        return filterType
    }
}
