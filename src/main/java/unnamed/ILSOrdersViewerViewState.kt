/*
 * Forwards each ILSOrdersViewerView call through CommandViewState, handing it to either skip or
 * single under a name, with a lambda that repeats the same call on a view.
 */
package unnamed

import java.util.Calendar

/**
 * Moxy view state of [ILSOrdersViewerView] (the pool order viewer), with the strategies the view
 * declares.
 */
class ILSOrdersViewerViewState : CommandViewState<ILSOrdersViewerView>(), ILSOrdersViewerView {
    /**
     * The lambda captures the arguments and passes them on unchanged.
     */
    override fun onRefresh() = skip("onRefresh") { it.onRefresh() }

    override fun showOrderCard(order: Order) = skip("showOrderCard") { it.showOrderCard(order) }

    override fun onOrderUpdated(order: Order) = skip("onOrderUpdated") { it.onOrderUpdated(order) }

    override fun onOrderFinished() = skip("onOrderFinished") { it.onOrderFinished() }

    /**
     * showOrder, close and closeWithResult go through single, while the card, timer, price, toast,
     * error and refresh calls go through skip.
     */
    override fun showOrder(order: Order) = single("showOrder") { it.showOrder(order) }

    override fun showOrderPrices(type_auto_id: Int, order_price: Int, client_acc_price: Int, driver_acc_price: Int) =
        skip("showOrderPrices") { it.showOrderPrices(type_auto_id, order_price, client_acc_price, driver_acc_price) }

    override fun showRemainingSeconds(secs: Int) = skip("showRemainingSeconds") { it.showRemainingSeconds(secs) }

    override fun showTime(time: Calendar) = skip("showTime") { it.showTime(time) }

    override fun showTimer(sec: Int) = skip("showTimer") { it.showTimer(sec) }

    override fun showErrorMessage(error: String) = skip("showErrorMessage") { it.showErrorMessage(error) }

    override fun showToast(text: Int, vibro: Boolean) = skip("showToast") { it.showToast(text, vibro) }

    override fun showError(error: ErrorCatalog.ErrorInfo) = skip("showError") { it.showError(error) }

    override fun onDismiss() = skip("onDismiss") { it.onDismiss() }

    override fun close() = single("close") { it.close() }

    override fun closeWithResult(result: Boolean, status: Int) = single("closeWithResult") { it.closeWithResult(result, status) }

    /**
     * showProgress and hideProgress pass the same name, ILSOrdersViewerView_progress, while every
     * other call passes its own method name, so the two progress calls share one key.
     */
    override fun showProgress() = single("ILSOrdersViewerView_progress") { it.showProgress() }

    override fun hideProgress() = single("ILSOrdersViewerView_progress") { it.hideProgress() }
}
