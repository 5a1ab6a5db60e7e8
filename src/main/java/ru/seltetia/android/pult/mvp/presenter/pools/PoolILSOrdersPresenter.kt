/*
 * Presents the ILS orders pool. On first attach it subscribes to OrdersLayer, HashEvents and the
 * location manager, requests orders, and keeps the full result in allOrders. applyFilters rebuilds
 * visibleOrders from allOrders using the class filter and the current sort order, then chooses
 * between the attention dialog, the list and the empty message. The loading flag, set in
 * loadOrders and cleared by onOrdersLoaded or onLoadStopped, blocks overlapping requests. The sort
 * order is saved in Preferences as an enum ordinal.
 */
package ru.seltetia.android.pult.mvp.presenter.pools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import java.util.concurrent.atomic.AtomicBoolean
import ru.seltetia.android.pult.mvp.presenter.pools.PoolPreOrdersPresenter.SortOrder
import unnamed.ContextRegistry
import unnamed.DriverRatingStore
import unnamed.DriverState
import unnamed.DriverState.DriverLocationManager
import unnamed.DriverState.HashEvents
import unnamed.DriverState.ShiftState
import unnamed.DriverStateListener
import unnamed.DriverStatus
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.FeatureFlags
import unnamed.GeozoneManager
import unnamed.Order
import unnamed.ClosedOrders as OrdersLayer
import unnamed.ClosedOrders.OrdersLayerError
import unnamed.ClosedOrders.OrdersLayerListener
import unnamed.ClosedOrders.OrdersLayerType
import unnamed.PoolILSOrdersView
import unnamed.Preferences
import unnamed.ToastHelper
import unnamed.TypeLabelHelper

@Suppress("unused", "UNUSED_PARAMETER")
@InjectViewState
class PoolILSOrdersPresenter : MvpPresenter<PoolILSOrdersView>(), HashEvents.HashListener, DriverStateListener, OrdersLayerListener {
    /**
     * Posting through the main looper makes onRetryScheduled run loadOrders on the main thread,
     * whatever thread delivers the callback.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val loading = AtomicBoolean(false)

    /**
     * Все загруженные заказы
     */
    private var allOrders = arrayListOf<Order>()

    /**
     * Видимые заказы (отфильтрованы по классу)
     */
    private var visibleOrders = arrayListOf<Order>()

    fun showSortOptions() {
        // The index is -1 when the current sort order is not among the available ones.
        val index = SortOrder.getAvailable().indexOf(sortOrder)
        val values = SortOrder.getAvailable().map { it.sortName }
        viewState.showSortDialog(index, values)
    }

    /**
     * Фильтр по классу авто, -405 — без фильтра
     */
    private var classFilterId = -405
    /**
     * The saved value is a SortOrder ordinal, so reordering the enum constants changes which order
     * is restored. An out-of-range ordinal falls back to BY_TIME.
     */
    private var sortOrder = SortOrder.values().getOrNull(
        Preferences.getInt(
            "ILS_ORDERS_LAST_FILTER",
            0
        )
    ) ?: SortOrder.BY_TIME
    /**
     * While this is true, onOrdersLoaded applies filters whatever the switch state is. It is
     * overwritten by the next loadOrders call.
     */
    private var manualLoad = false

    /**
     * Ожидаем возврата после запуска
     */
    private var awaitingLaunchResult = false
    /**
     * Stays -1 until startLaunchWatch first runs; it is read only while awaitingLaunchResult is
     * set.
     */
    private var lastLaunchTime: Long = -1

    override fun onDestroy() {
        OrdersLayer.unsubscribe(this)
        HashEvents.unsubscribe(this)
        DriverLocationManager.unsubscribe(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        OrdersLayer.subscribe(this)
        // The first load counts as manual, so its result is filtered and shown even when the
        // view's switch is off.
        loadOrders(true)

        HashEvents.subscribe(this)

        DriverLocationManager.addListener(this)

        if (TypeLabelHelper.getTypeIds().isEmpty()) {
            viewState.hideFilterButton()
        }
    }

    /**
     * Запуск с запоминанием времени запуска
     */
    fun startLaunchWatch(context: Context) {
        // The flag and timestamp are set before launching, so a shift change that arrives during
        // the launch can still be matched.
        awaitingLaunchResult = true
        lastLaunchTime = System.currentTimeMillis()
        ContextRegistry.launch(context, {
            if (it is ErrorResponse2) ToastHelper.reportError(it.error)
        }, {
            ToastHelper.reportError(ErrorCatalog.ERROR_CODE_100)
        })
    }

    override fun onShiftStatusChanged(status: DriverStatus) {
        // The flag is cleared on the first active-shift change after a launch, so later status
        // changes do not close the screen.
        if (awaitingLaunchResult && ShiftState.isActive()) {
            awaitingLaunchResult = false
            val launchRelativeTime = System.currentTimeMillis() - lastLaunchTime

            // Вернулись в течение 10 секунд после запуска
            if (launchRelativeTime < 10_000) {
                viewState.close()
                viewState.showMapTab()
            }
        }
    }

    fun setSortOrder(value: SortOrder) {
        sortOrder = value
        Preferences.putInt(
            "ILS_ORDERS_LAST_FILTER",
            value.ordinal
        )
    }

    fun selectSortPosition(pos: Int) {
        // A position outside the available list is ignored, leaving the sort order and list
        // unchanged.
        val value = SortOrder.getAvailable().getOrNull(pos)
        if (value != null) {
            setSortOrder(value)
            applyFilters()
        }
    }

    /**
     * Список заказов загружен
     */
    override fun onOrdersLoaded(from: OrdersLayerType, orders: List<Order>) {
        // A saved price sort falls back to BY_TIME, and is saved that way, when price sorting is
        // disabled.
        if (sortOrder == SortOrder.BY_PRICE && !FeatureFlags.isPriceSortEnabled()) {
            setSortOrder(SortOrder.BY_TIME)
        }
        loading.set(false)

        viewState.hideRefreshing()

        allOrders.clear()
        allOrders.addAll(orders)

        // When neither manualLoad nor the view's switch value is set, visibleOrders keeps its
        // previous contents and only the content is shown again.
        viewState.provideSwitchState {
            if (manualLoad || it)
                applyFilters()
            else viewState.showContent()
        }
    }

    override fun onLoadStopped(from: OrdersLayerType) {
        loading.set(false)
        viewState.hideList()
        viewState.hideRefreshing()
        viewState.showConnectionError()
    }

    override fun onLoadError(why: OrdersLayerError) {
        // An error is treated as an empty load, which clears loading and allOrders before the
        // status message appears.
        onOrdersLoaded(OrdersLayerType.ILSOrdersPool, emptyList())
        viewState.showStatusMessage(why)
    }

    fun refreshView() {
        viewState.hideContent()
        applyFilters()
    }

    /**
     * Применить фильтры
     */
    fun applyFilters() {
        visibleOrders.clear()
        // The value -405 keeps every order; any other value keeps only orders with that class ID.
        visibleOrders.addAll(allOrders.filter {
            classFilterId == -405
                    || it.classId() == classFilterId
        })

        when (sortOrder) {
            // Reserved orders come first, with confirmed ones (-2) ahead of unconfirmed ones (-1).
            // The rest follow by order time in millis, which is positive for times after 1970.
            // sortWith is stable, so ties keep their load order.
            SortOrder.BY_TIME -> {
                if (visibleOrders.size > 1) {
                    visibleOrders.sortWith(compareBy<Order> { order ->
                        when {
                            order.reservedCount() > 0 -> if (order.confirmedCount() > 0) -2L else -1L
                            else -> order.orderTime().time.time
                        }
                    })
                }
            }
            SortOrder.BY_DISTANCE -> {
                // Reserved orders come first, then orders by rising positive distance, and orders
                // with zero or negative distance last. For example, distances 3.2, 0 and 1.5 sort
                // as 1.5, 3.2, 0.
                if (visibleOrders.size > 1) visibleOrders.sortWith(compareBy<Order> { order ->
                    when {
                        order.reservedCount() > 0 -> if (order.confirmedCount() > 0) -2f else -1f
                        order.distance() > 0 -> order.distance()
                        else -> Float.MAX_VALUE
                    }
                })
            }
            SortOrder.BY_PRICE -> {
                // Sorts by price, highest first. Reserved orders take the top two Int values, so
                // they lead, confirmed ahead of unconfirmed.
                if (visibleOrders.size > 1) visibleOrders.sortWith(compareByDescending<Order> { order ->
                    when {
                        order.reservedCount() > 0 -> if (order.confirmedCount() > 0) Int.MAX_VALUE else Int.MAX_VALUE - 1
                        else -> order.price()
                    }
                })
            }
            else -> {}
        }

        // The attention dialog needs a non-empty list, a closed shift or any geozone mode other
        // than NONE, and a rating below the ILS minimum. Progress is hidden only in the other
        // branch.
        if (visibleOrders.isNotEmpty() && (DriverState.shiftStatus() == DriverStatus.SHIFT_CLOSED || GeozoneManager.getMode() != GeozoneManager.GeozoneMode.NONE)
            && DriverRatingStore.rating().value() < DriverRatingStore.ilsMinRating().value()) {
            viewState.showAttentionDialog()
        } else {
            viewState.hideProgress()
        }

        if (visibleOrders.isNotEmpty()) {
            viewState.hideMessageBox()
            viewState.showList()
            viewState.showOrders(visibleOrders)
            // Passes the ID of the first highlighted order, or -1 when none is highlighted.
            viewState.removeOrder(visibleOrders.firstOrNull { order -> order.isHighlighted() }?.id() ?: -1)
        } else {
            viewState.showEmptyMessage()
            viewState.hideList()
        }
    }

    /**
     * Загрузить список заказов биржи
     */
    fun loadOrders(manuallyLoad: Boolean = false) {
        // A call made while a load is in flight returns early, and its manuallyLoad argument is
        // dropped.
        if (loading.get()) return
        manualLoad = manuallyLoad
        loading.set(true)
        viewState.hideContent()
        viewState.showRefreshing()
        viewState.hideMessageBox()
        // The result comes back through onOrdersLoaded, onLoadStopped or onLoadError.
        OrdersLayer.requestOrders(OrdersLayerType.ILSOrdersPool)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 120) {
            // Missing data or a missing extra gives -1, which matches no branch.
            val status: Int = data?.getIntExtra(
                "EXTRA_RESPONSE_STATUS",
                -1
            ) ?: -1
            when (status) {
                192 -> {
                    // The cache is reset before the reload, so the next request does not reuse
                    // cached orders.
                    OrdersLayer.resetCache()
                    loadOrders()
                }
            }
        }
    }

    /**
     * Фильтр класса из интента при первом создании
     */
    fun readIntentFilter(intent: Intent?, savedInstanceState: Bundle?) {
        // The intent is read only when there is no saved state; a missing extra or -1 leaves the
        // current filter as it is.
        if (savedInstanceState == null) {
            intent?.getIntExtra(
                "EXTRA_FILTER_CLASS_ID",
                -1
            )?.also { if (it != -1) classFilterId = it }
        }
    }

    fun setClassFilter(typeAutoId: Int) {
        // An ID that is neither -405 nor one of TypeLabelHelper's type IDs falls back to -405,
        // which means no filter.
        classFilterId = typeAutoId.takeIf { it == -405 || TypeLabelHelper.getTypeIds().any { type -> type == typeAutoId } } ?: -405
        applyFilters()
    }

    /**
     * Требуется открыть заказ
     */
    fun openOrder(orderId: Long) {
        // While OrdersLayer is busy, only progress is shown. Otherwise only an order in
        // visibleOrders can be opened, and an unknown ID does nothing.
        if (OrdersLayer.isBusy()) {
            viewState.showProgress()
            return
        }

        visibleOrders.firstOrNull { order -> order.id() == orderId }?.also {
            viewState.openOrderViewer(it)
        }
    }

    /**
     * Ручное обновление списка
     */
    fun reloadManually() {
        loadOrders(true)
    }

    fun showFilter() {
        viewState.showClassPicker(classFilterId)
    }

    /**
     * Изменился хеш ILS, перезагружаем заказы в списке
     */
    override fun onEventReceived(what: HashEvents.HashEvent) {
        when (what) {
            HashEvents.HashEvent.ILS_HASH -> {
                loadOrders()
            }
            else -> {}
        }
    }

    override fun onRefreshRequested() {
        // Only the distance sort rebuilds and sorts the list again; every other sort order just
        // redraws the adapter with the current list.
        if (sortOrder == SortOrder.BY_DISTANCE) {
            applyFilters()
        } else {
            viewState.refreshAdapter()
        }
    }

    override fun onRetryScheduled() {
        mainHandler.post { loadOrders() }
    }
}
