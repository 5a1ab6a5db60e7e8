package ru.seltetia.android.pult.mvp.presenter.layers

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.android.pult.mvp.presenter.pools.PoolPreOrdersPresenter
import unnamed.ArchivedOrders
import unnamed.DetailingItem
import unnamed.GeoPoint
import unnamed.HotOrdersLayerView
import unnamed.Logger
import unnamed.Order
import unnamed.OrderFilter
import unnamed.OrderIdHolder

/**
 * The pre-orders map layer: the pre-orders of the driver's filter (date, time range, orders
 * outside the city; ArchivedOrders) as clustered markers, reloaded every [PERIOD_MS] while the
 * layer is shown. A tapped marker opens the order; a tapped cluster zooms to its orders.
 */
@InjectViewState
class LayerPoolPreOrdersPresenter : MvpPresenter<HotOrdersLayerView>(), ArchivedOrders.Listener {

    private val handler = Handler(Looper.getMainLooper())
    private var filter: OrderFilter = PoolPreOrdersPresenter.FilterFactory.defaultFilter()
    private val orders = ArrayList<Order>()
    private var selected = false
    /** The camera fits the orders on the first list after the layer was chosen (and with auto zoom). */
    private var zoomPending = true

    private val poll = object : Runnable {
        override fun run() {
            load(false)
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        onLayerReleased()
    }

    /** The layer is shown: follow the pre-orders and load them now and every [PERIOD_MS]. */
    fun onLayerSelected() {
        if (selected) return
        selected = true
        zoomPending = true
        ArchivedOrders.subscribe(this)
        handler.post(poll)
    }

    fun onLayerReleased() {
        selected = false
        ArchivedOrders.unsubscribe(this)
        handler.removeCallbacks(poll)
    }

    /** The filter button: the filter dialog with the filter in effect. */
    fun refresh() {
        viewState.setFilter(filter)
    }

    /** The filter dialog's choice: a new date loads anew, other changes filter what is held. */
    fun setLocalFilter(newFilter: OrderFilter) {
        val dateChanged = newFilter.date().timeInMillis != filter.date().timeInMillis
        filter = newFilter
        zoomPending = true
        if (dateChanged) load(true) else showOrders()
    }

    fun getOrderFilter(): OrderFilter = filter

    /** The order viewer reports a booked order (RESULT_OK): the pre-orders changed on the server. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            ArchivedOrders.invalidate()
            load(true)
        }
    }

    fun onMapMarkerClick(marker: DetailingItem): Boolean {
        val id = (marker.value as? OrderIdHolder)?.orderId ?: return false
        val order = synchronized(orders) { orders.firstOrNull { it.id == id } } ?: ArchivedOrders.findOrder(id)
        if (order != null) viewState.onOrderSelected(order)
        return true
    }

    fun onMapClusterClick(cluster: List<GeoPoint>): Boolean {
        if (cluster.isEmpty()) return false
        viewState.showBounds(cluster)
        return true
    }

    override fun onOrdersLoaded(list: List<Order>) {
        handler.post {
            viewState.hideProgress()
            viewState.hidePreOrdersDisabledError()
            synchronized(orders) {
                orders.clear()
                orders.addAll(list)
            }
            showOrders()
        }
    }

    override fun onUnavailable(why: ArchivedOrders.MessageReason) {
        handler.post {
            viewState.hideProgress()
            synchronized(orders) { orders.clear() }
            viewState.showOrders(emptyList(), false)
            viewState.showPreOrdersDisabledError(why)
        }
    }

    override fun onLoadFinished() {
        handler.post { viewState.hideProgress() }
    }

    override fun onRefreshRequested() {
        handler.post { load(true) }
    }

    private fun load(reload: Boolean) {
        Logger.log(TAG, "load reload=$reload")
        viewState.showProgress()
        val range = PoolPreOrdersPresenter.FilterFactory.buildTimeRange(filter, filter.rangeMinutes(), reload)
        ArchivedOrders.loadArchived(range.from, range.to, range.reload)
    }

    /** The held orders up to the end of the filter's range, without express orders unless asked for. */
    private fun showOrders() {
        val to = PoolPreOrdersPresenter.FilterFactory.buildTimeRange(filter, filter.rangeMinutes()).to.timeInMillis
        val shown = synchronized(orders) {
            orders.filter { it.time.timeInMillis <= to && (!filter.hidesExpress() || !it.isExpress) }
        }
        val zoom = zoomPending && filter.autoZooming && shown.isNotEmpty()
        if (shown.isNotEmpty()) zoomPending = false
        viewState.showOrders(shown, zoom)
    }

    companion object {
        private const val TAG = "LayerPreOrders"
        const val PERIOD_MS = 30_000L
    }
}
