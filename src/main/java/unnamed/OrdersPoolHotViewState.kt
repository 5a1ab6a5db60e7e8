package unnamed

/**
 * Moxy view state of [OrdersPoolHotView] (the open-orders pool list), with the strategies the
 * view declares: progress, list and message box each keep their latest state under a shared tag.
 */
class OrdersPoolHotViewState : CommandViewState<OrdersPoolHotView>(), OrdersPoolHotView {
    override fun notifyOrdersChanged() = skip("notifyOrdersChanged") { it.notifyOrdersChanged() }

    override fun showProgress() = single("OrdersPoolHotView_progress") { it.showProgress() }

    override fun hideProgress() = single("OrdersPoolHotView_progress") { it.hideProgress() }

    override fun close() = once("close") { it.close() }

    override fun updateOrder(orderId: Long) = skip("updateOrder") { it.updateOrder(orderId) }

    override fun setOrders(orders: List<Order>) {
        val copy = ArrayList(orders)
        single("setOrders") { it.setOrders(copy) }
    }

    override fun showEmptyMessage() = single("OrdersPoolHotView_message_box") { it.showEmptyMessage() }

    override fun showOrders() = single("OrdersPoolHotView_list") { it.showOrders() }

    override fun hideOrders() = single("OrdersPoolHotView_list") { it.hideOrders() }

    override fun hideMessage() = single("OrdersPoolHotView_message_box") { it.hideMessage() }

    override fun showConnectionError() = single("OrdersPoolHotView_message_box") { it.showConnectionError() }

    override fun showClassPicker(classId: Int) = skip("showClassPicker") { it.showClassPicker(classId) }

    override fun openOrder(order: Order) = skip("openOrder") { it.openOrder(order) }
}
