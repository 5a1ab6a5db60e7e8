/*
 * Shows a pool of pre-orders. It asks ArchivedOrders to load orders for a time window built from
 * the current OrderFilter and receives the result through the ArchivedOrders.Listener callbacks.
 * It then filters those orders by window end, express flag and type, and sorts them before handing
 * them to the view. loadOrders posts a delayed message to a main-looper handler, so a newer
 * request replaces one that has not fired yet; the loading flag and manualLoad are shared between
 * that path and the callbacks. onFirstViewAttach subscribes, starts the first load and schedules
 * the refresh timer, and onDestroy drops the pending load, unsubscribes and cancels the timer.
 */
package ru.seltetia.android.pult.mvp.presenter.pools

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.citymobil.cargo.R
import unnamed.AppConfig3
import unnamed.ArchivedOrders
import unnamed.Logger
import unnamed.Order
import unnamed.OrderFilter
import unnamed.OrdersPoolPreView
import unnamed.Preferences
import unnamed.RepeatingTask
import unnamed.Session
import unnamed.SortSettings
import unnamed.TypeLabelHelper

@InjectViewState
class PoolPreOrdersPresenter : MvpPresenter<OrdersPoolPreView>(), ArchivedOrders.Listener {

    /**
     * Sorts ascending by the millisecond value of time.time, so the earliest order comes first.
     */
    class TimeComparator : Comparator<Order> {
        override fun compare(o1: Order, o2: Order) = o1.time.time.compareTo(o2.time.time)
    }

    class PriceComparator : Comparator<Order> {
        /**
         * The arguments are swapped, so higher prices come first: prices 100 and 80 sort as 100,
         * 80.
         */
        override fun compare(o1: Order, o2: Order) = o2.price.compareTo(o1.price)
    }

    class DistanceComparator : Comparator<Order> {
        override fun compare(o1: Order, o2: Order): Int {
            // A distance of zero or less counts as Float.MAX_VALUE, so orders without a positive
            // distance go last: distances 2.5, 0 and 1.0 sort as 1.0, 2.5, 0.
            val o2Distance = if (o2.distance > 0) o2.distance else Float.MAX_VALUE
            val o1Distance = if (o1.distance > 0) o1.distance else Float.MAX_VALUE
            return o1Distance.compareTo(o2Distance)
        }
    }

    /**
     * reload is passed unchanged to ArchivedOrders.loadArchived by the load handler.
     */
    data class FilterTimeRange(val from: Calendar, val to: Calendar, val reload: Boolean)

    companion object FilterFactory {

        /**
         * Uses the current session time, the default range and the SETTINGS_PRE_ORDERS_AUTOZOOM
         * preference, which defaults to true.
         */
        fun defaultFilter(): OrderFilter {
            return OrderFilter(
                    Session.now(),
                    SortSettings.defaultTimeRange(),
                    false,
                    Preferences.getBoolean("SETTINGS_PRE_ORDERS_AUTOZOOM", true)
            )
        }

        /**
         * The window runs from the filter date to that date plus timeRange minutes. With now
         * 09:50, a filter date of 10:00 and a range of 60, the gap is 10 minutes, so from is 09:00
         * and to is 11:00. A filter date of 12:00 gives 12:00 to 13:00. A date in the past gives a
         * negative gap and is widened too.
         */
        fun buildTimeRange(filter: OrderFilter, timeRange: Int = SortSettings.defaultTimeRange(), reload: Boolean = false): FilterTimeRange {
            val from = Session.now()
            val to = Session.now()
            // a filter date less than 30 minutes ahead also takes in the past hour
            val fuckedUp = (filter.date().timeInMillis - to.timeInMillis < TimeUnit.MINUTES.toMillis(30))
            from.timeInMillis = filter.date().timeInMillis
            if (fuckedUp) {
                from.add(Calendar.HOUR_OF_DAY, -1)
            }
            to.timeInMillis = filter.date().timeInMillis
            to.add(Calendar.MINUTE, timeRange)
            return FilterTimeRange(from, to, reload)
        }
    }

    enum class SortOrder(val sortName: Int) {
        BY_PRICE(R.string.sort_by_price),
        BY_TIME(R.string.sort_by_time),
        BY_DISTANCE(R.string.sort_by_distance);

        companion object {
            /**
             * BY_PRICE is listed only while SortSettings allows it. Dialog positions index this
             * list, not values(): without price, position 0 is BY_TIME.
             */
            fun getAvailable() = values()
                    .filter {
                        when (it) {
                            BY_PRICE -> SortSettings.isPriceSortAvailable()
                            else -> true
                        }
                    }
        }
    }


    private val logTag = "OrdersPoolBookPresenter"
    private val refreshIntervalSec: Long = 30
    private var timer: RepeatingTask? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var filter: OrderFilter = FilterFactory.defaultFilter()
    // -405 means that orders of any type are shown
    private var typeFilter: Int = -405
    /**
     * The stored value is an ordinal into values(), and an out-of-range value falls back to
     * BY_TIME. With nothing stored the default 0 selects BY_PRICE, which onOrdersLoaded switches
     * to BY_TIME if price sorting is not available.
     */
    private var sortOrder = SortOrder.values().getOrElse(Preferences.getInt("PRE_ORDERS_LAST_FILTER", 0), { SortOrder.BY_TIME })

    private val orders = ArrayList<Order>()
    private var filteredOrders = ArrayList<Order>()

    /**
     * Milliseconds of the last load. A value of 0 makes the next timer tick reload.
     */
    private val lastLoadTime: AtomicLong = AtomicLong()
    private val loading: AtomicBoolean = AtomicBoolean(false)

    private var loadHandler: Handler? = null

    override fun onRefreshRequested() {
        mainHandler.post(::loadWithoutReload)
    }

    private fun loadWithoutReload() {
        loadOrders()
    }

    private fun reloadIfExpired() {
        // Example: a last load 31 s ago gives 31 >= 30, so it reloads. The timestamp is set before
        // posting, so the following ticks do not post again.
        if ((System.currentTimeMillis() - lastLoadTime.get()) / 1000 >= refreshIntervalSec) {
            lastLoadTime.set(System.currentTimeMillis())
            mainHandler.post { loadWithReload() }
        }
    }

    fun showFilterDialog() {
        viewState.showFilterDialog(filter)
    }

    fun showTypeFilter() {
        viewState.pickType(typeFilter)
    }

    private fun loadWithReload() {
        loadOrders(reload = true)
    }

    private var manualLoad = false
    private fun loadOrders(manuallyLoad: Boolean = false, reload: Boolean = false) {
        // The flag stays set until onOrdersLoaded or onLoadFinished clears it. Until then a call
        // only replaces a load that has not fired yet.
        if (loading.get() && loadHandler?.hasMessages(0) != true) return
        loading.set(true)
        // onOrdersLoaded reads this to apply the result even when the view does not confirm.
        manualLoad = manuallyLoad

        viewState.showProgress()
        viewState.hideRefreshButton()
        viewState.showContent()

        if (loadHandler == null) {
            // Created once. Each message with what 0 carries the FilterTimeRange to load.
            loadHandler = Handler(Looper.getMainLooper(), { message ->
                val timeRange: FilterTimeRange? = message.obj as? FilterTimeRange
                if (timeRange != null) {
                    Logger.log(logTag, "load_orders")
                    ArchivedOrders.loadArchived(timeRange.from, timeRange.to, timeRange.reload)
                }
                return@Handler true
            })
        }

        val handler = loadHandler
        if (handler != null) {
            // Drops a load still waiting, so only the newest range is requested.
            handler.removeMessages(0)
            val range = FilterFactory.buildTimeRange(filter, filter.rangeMinutes(), reload)
            // Reloads and cached ranges fire after 250 ms; all others wait 3000 ms.
            val delayTime = if (reload || ArchivedOrders.isCached(range.from, range.to)) 250L else 3000L
            handler.sendMessageDelayed(handler.obtainMessage(0, range), delayTime)
        }
    }

    override fun onOrdersLoaded(list: List<Order>) {
        // Price sorting may have become unavailable since it was chosen, so the code falls back to
        // BY_TIME and stores that choice.
        if (sortOrder == SortOrder.BY_PRICE && !SortSettings.isPriceSortAvailable()) {
            setSortOrder(PoolPreOrdersPresenter.SortOrder.BY_TIME)
        }

        loading.set(false)
        viewState.hideProgress()

        // Replaced before asking for confirmation. applyFilters reads this list later.
        orders.clear(); orders.addAll(list)

        viewState.requestConfirmation({ confirmed ->
            if (manualLoad || confirmed) {
                applyFilters()
            } else {
                viewState.showRefreshButton()
            }
        })
    }

    override fun onUnavailable(why: ArchivedOrders.MessageReason) {
        // The empty result goes through the same confirmation path before the reason is shown.
        onOrdersLoaded(emptyList())
        viewState.showMessageWithReason(why)
    }

    /**
     * Clears the flag and shows the empty state but leaves orders untouched.
     */
    override fun onLoadFinished() {
        loading.set(false)
        viewState.hideList()
        viewState.hideProgress()
        viewState.showEmptyMessage()
    }

    override fun onDestroy() {
        loadHandler?.removeMessages(0)
        ArchivedOrders.unsubscribe(this)
        timer?.cancel()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        ArchivedOrders.subscribe(this)
        // Marked manual so the first result is applied without needing confirmation.
        loadOrders(manuallyLoad = true)
        scheduleRefresh()
        if (AppConfig3.typeFilterConfig().isEnabled() && TypeLabelHelper.getTypeIds().isNotEmpty()) {
            viewState.showTaEmptyState()
        }

        val pairs = AppConfig3.Routes.routeLocations()
        if (pairs.isNotEmpty()) {
            viewState.showOrderPairs(pairs)
        }
    }

    fun showSortOptions() {
        // This is the index in the available list, or -1 if the current order is not offered.
        val selection = SortOrder.getAvailable().indexOf(sortOrder)
        viewState.showSortDialog(selection, SortOrder.getAvailable().map { it.sortName })
    }

    override fun onSortClicked() {
        // Only distance ordering is recomputed here; the other orders just notify the view.
        when (sortOrder) {
            SortOrder.BY_DISTANCE -> applyFilters()
            else -> viewState.notifyOrdersChanged()
        }
    }

    fun invalidateIfStale(eventTimestamp: Long = -1) {
        // The default -1 always invalidates. Otherwise an event counts only when it is newer than
        // the last load: with lastLoadTime 1000 and an event at 1500, the time is reset to 0 and
        // the next timer tick reloads.
        if (eventTimestamp <= 0 || eventTimestamp > lastLoadTime.get()) {
            Logger.log(logTag, "reload")
            lastLoadTime.set(0)
        }
    }

    private fun setSortOrder(value: SortOrder) {
        sortOrder = value
        Preferences.putInt("PRE_ORDERS_LAST_FILTER", value.ordinal)
    }

    fun selectSortOrder(pos: Int) {
        // pos indexes getAvailable(), and an out-of-range position is ignored.
        val selected = SortOrder.getAvailable().getOrNull(pos)
        if (selected != null) {
            setSortOrder(selected)
            applyFilters()
        }
    }

    private fun applyFilters() {
        // Only the window end is applied, so orders earlier than from are kept.
        val filterRange = FilterFactory.buildTimeRange(filter, filter.rangeMinutes())

        filteredOrders.clear()
        filteredOrders.addAll(orders.filter {
            (it.time.timeInMillis <= filterRange.to.timeInMillis)
                    && (!filter.hidesExpress() || !it.isExpress)
                    && (typeFilter == -405 || it.typeId == typeFilter)
        })

        viewState.apply {
            when (sortOrder) {
                // Lists of zero or one orders are left unsorted.
                SortOrder.BY_TIME -> { filteredOrders.apply { if (size > 1) { sortWith(TimeComparator()) } } }
                SortOrder.BY_DISTANCE ->  { filteredOrders.apply { if (size > 1) { sortWith(DistanceComparator()) } } }
                SortOrder.BY_PRICE ->  { filteredOrders.apply { if (size > 1) { sortWith(PriceComparator()) } } }
            }

            if (!filteredOrders.isEmpty()) {
                showList()
                showContent()
                showOrders(filteredOrders)
            } else {
                showEmptyMessage()
                hideList()
            }
        }
    }

    private fun scheduleRefresh() {
        if (timer == null) {
            timer = RepeatingTask()
        }
        // Hands reloadIfExpired to RepeatingTask with refreshIntervalSec and 1 in seconds.
        timer?.schedule(
                this::reloadIfExpired,
                refreshIntervalSec,
                1,
                TimeUnit.SECONDS
        )
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only marks the data stale, so the reload happens on the next timer tick.
        if (requestCode == 127 && resultCode == Activity.RESULT_OK) {
            invalidateIfStale()
        }
    }

    fun setTypeFilter(typeAutoId: Int) {
        // Ids not returned by TypeLabelHelper.getTypeIds fall back to -405.
        typeFilter = if ((typeAutoId != -405) && (typeAutoId !in TypeLabelHelper.getTypeIds())) -405
        else typeAutoId

        applyFilters()
    }

    fun onFilterSelected(newFilter: OrderFilter) {
        Logger.log(logTag, "on_filter_selected")
        // A new date moves the load window and needs a fresh load. Other changes only re-filter
        // the orders already held.
        if (filter.date().timeInMillis != newFilter.date().timeInMillis) {
            filter = newFilter
            loadOrders()
        } else {
            filter = newFilter
            applyFilters()
        }
    }

    fun showOrderById(orderId: Long) {
        // Searches only the filtered orders, so an order that is currently hidden shows nothing.
        val order = filteredOrders.find { it.id == orderId }
        if (order != null) {
            viewState.showOrderDetails(order)
        }
    }

    fun refreshList() {
        viewState.hideRefreshButton()
        applyFilters()
    }

    fun updateFilter(pickedFilter: OrderFilter?) {
        // A null filter keeps the current one. Nothing is reloaded or re-filtered here.
        if (pickedFilter != null) {
            filter = pickedFilter
        }
    }

    fun forceReload() {
        // Marking the load time now stops the timer from also reloading within the next interval.
        lastLoadTime.set(System.currentTimeMillis())
        loadOrders(manuallyLoad = true)
    }
}
