package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ApiEndpoints
import unnamed.DriverStatus
import unnamed.DriverStatusHolder
import unnamed.ErrorCatalog
import unnamed.Order
import unnamed.OrderCategory
import unnamed.OrderHolder
import unnamed.OrderProgress
import unnamed.OrdersView2
import unnamed.RequestExecutor
import unnamed.ResponseParser

/**
 * The Orders tab: the driver's own orders (in progress and booked) as the server holds them. The
 * list is loaded when the tab opens and each time it comes back; it also becomes the driver's
 * orders in [OrderHolder] and the count behind the tab's badge. With an order in progress the
 * driver can mark himself free for the next order.
 */
@InjectViewState
class OrdersPresenter : MvpPresenter<OrdersView2>(), OrderHolder.Listener {

    private var loading = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        OrderHolder.Notifier.addListener(this)
        loadOrders()
    }

    override fun onDestroy() {
        OrderHolder.Notifier.removeListener(this)
        super.onDestroy()
    }

    /** Asks the server for the driver's orders; a load already running is not repeated. */
    fun loadOrders() {
        if (loading) return
        loading = true
        viewState.showProgress()
        viewState.hideMessageBox()
        RequestExecutor.execute(
            ApiEndpoints.Pools.ordersByCategories(arrayOf(OrderCategory.EXECUTING, OrderCategory.BOOK)),
            { json: JSONObject -> onOrdersLoaded(json) },
            { _, _ ->
                loading = false
                viewState.hideProgress()
                viewState.hideList()
                viewState.showError(ErrorCatalog.ERROR_CODE_103)
                viewState.showMessageBox()
            }
        )
    }

    private fun onOrdersLoaded(json: JSONObject) {
        loading = false
        viewState.hideProgress()
        if (json.optInt("status") != 1) {
            viewState.hideList()
            viewState.showError(ResponseParser.errorInfo(json))
            viewState.showMessageBox()
            return
        }
        val orders = ResponseParser.parseOrders(json, true)
        OrderHolder.setOrders(orders)
        DriverStatusHolder.Counters.executingOrders.count =
            orders.count { it.category === OrderCategory.EXECUTING }.toLong()
        showOrders(orders)
    }

    private fun showOrders(orders: List<Order>) {
        if (orders.isEmpty()) {
            viewState.hideList()
            viewState.hideFreeVisibility()
            viewState.showEmptyState()
            return
        }
        viewState.clearMessageBox()
        viewState.showOrders(orders)
        viewState.showList()
        viewState.showOrder(OrderHolder.getCurrentOrderId())
        if (canSetFree(orders)) viewState.showFreeVisibility() else viewState.hideFreeVisibility()
    }

    /** An order is in progress and the driver is not free for the next one yet. */
    private fun canSetFree(orders: List<Order>): Boolean =
        orders.any { it.category === OrderCategory.EXECUTING && it.progress === OrderProgress.EXECUTING } &&
            DriverStatusHolder.getStatus() !== DriverStatus.CONDITIONALLY_FREE

    fun onOrderClick(order: Order) {
        OrderHolder.setCurrentOrderId(order.id)
        viewState.showOrder(order.id)
        viewState.navigateToOrder(order.id)
    }

    /** The "free" button: the driver takes the next order while finishing this one. */
    fun onSetFreeClick() {
        viewState.showFreeProgress()
        RequestExecutor.execute(
            ApiEndpoints.driverSetFree(),
            { json: JSONObject ->
                viewState.hideFreeProgress()
                if (json.optInt("status") == 1) {
                    DriverStatusHolder.setStatus(DriverStatus.CONDITIONALLY_FREE)
                    viewState.hideFreeVisibility()
                } else {
                    viewState.showError(ResponseParser.errorInfo(json))
                }
            },
            { _, _ ->
                viewState.hideFreeProgress()
                viewState.showError(ErrorCatalog.ERROR_CODE_103)
            }
        )
    }

    override fun onOrdersUpdated() {
        if (!loading) showOrders(OrderHolder.orders())
    }
}
