/*
 * Routes every call of the order screen's view to the skip, once or single helper, together with a
 * string tag and a lambda that replays the call with the same arguments on a given view. Those
 * helpers decide when, and how often, the call reaches the attached views. Most tags are the
 * method's own name. A few tags are shared by a show and a hide call, or by several calls on one
 * timer or dialog.
 */
package unnamed

import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter

/**
 * Moxy view state of [DetailsOrderView] (the driver's order screen), with the strategies the view
 * declares.
 */
class DetailsOrderViewState : CommandViewState<DetailsOrderView>(), DetailsOrderView {
    /**
     * Skip takes the one-off notifications here and below: ids, order changes and removals,
     * errors, messages, cancel reasons and the dialer.
     */
    override fun updateOrderId(order_id: Long) = skip("updateOrderId") { it.updateOrderId(order_id) }
    /**
     * Once is used only here and for showOrderDocuments.
     */
    override fun showOrderDetails(order: Order) = once("showOrderDetails") { it.showOrderDetails(order) }
    override fun showLocation(a_in_loc: GeoPoint) = skip("showLocation") { it.showLocation(a_in_loc) }
    override fun showNote(note: String) = skip("showNote") { it.showNote(note) }
    override fun showOrderSummary(order: Order) = single("showOrderSummary") { it.showOrderSummary(order) }
    override fun showPaidWaitingCost(seconds: Long, cost: Int) = single("showPaidWaitingCost") { it.showPaidWaitingCost(seconds, cost) }
    /**
     * showExecutingProgress and hideExecutingProgress pass one tag, so the two are keyed as one
     * command, not two. The same pairing recurs below for loading, timer, paid waiting, dialog and
     * upload-button calls.
     */
    override fun showExecutingProgress() = single("DetailsOrderView_set_executing_progress") { it.showExecutingProgress() }
    override fun hideExecutingProgress() = single("DetailsOrderView_set_executing_progress") { it.hideExecutingProgress() }
    /**
     * Loading the order has its own progress tag, so it is keyed apart from the executing progress
     * above.
     */
    override fun showLoadingOrderProgress() = single("DetailsOrderView_loading_order_progress") { it.showLoadingOrderProgress() }
    override fun hideLoadingOrderProgress() = single("DetailsOrderView_loading_order_progress") { it.hideLoadingOrderProgress() }
    override fun showResult(result: Int) = single("showResult") { it.showResult(result) }
    override fun showError(error: ErrorCatalog.ErrorInfo) = skip("showError") { it.showError(error) }
    override fun openDialer(phone: String) = skip("openDialer") { it.openDialer(phone) }
    override fun notifyOrderSelected(order_id: Long) = skip("notifyOrderSelected") { it.notifyOrderSelected(order_id) }
    override fun notifyOrderChanged() = skip("notifyOrderChanged") { it.notifyOrderChanged() }
    override fun onOrderRemoved(order_id: Long) = skip("onOrderRemoved") { it.onOrderRemoved(order_id) }
    override fun onOrderUpdated(order: Order) = skip("onOrderUpdated") { it.onOrderUpdated(order) }
    override fun onOrderPaymentStatus(status: OrderProgress, order_id: Long, paymentType: PaymentMethod) =
        skip("onOrderPaymentStatus") { it.onOrderPaymentStatus(status, order_id, paymentType) }
    override fun onOrderCityChanged(order_id: Long, city: Int) = skip("onOrderCityChanged") { it.onOrderCityChanged(order_id, city) }
    override fun onOrderCancelled() = skip("onOrderCancelled") { it.onOrderCancelled() }
    override fun showMessageRes(text: Int) = skip("showMessageRes") { it.showMessageRes(text) }
    /**
     * Showing and hiding the timer use a tag separate from the three timer-state calls that
     * follow.
     */
    override fun showGruzOrderTimer() = single("DetailsOrderView_gruz_order_timer") { it.showGruzOrderTimer() }
    override fun hideGruzOrderTimer() = single("DetailsOrderView_gruz_order_timer") { it.hideGruzOrderTimer() }
    /**
     * Update, refresh and reset of the timer state all pass one tag.
     */
    override fun updateGruzOrderTimerState() = single("DetailsOrderView_set_gruz_order_timer_state") { it.updateGruzOrderTimerState() }
    override fun refreshGruzOrderTimerState() = single("DetailsOrderView_set_gruz_order_timer_state") { it.refreshGruzOrderTimerState() }
    override fun resetGruzOrderTimerState() = single("DetailsOrderView_set_gruz_order_timer_state") { it.resetGruzOrderTimerState() }
    override fun showToastMessage(message: String) = skip("showToastMessage") { it.showToastMessage(message) }
    override fun showCancelReasons(order: Order, reasons: List<String>) = skip("showCancelReasons") { it.showCancelReasons(order, reasons) }
    override fun setActionsEnabled(flag: Boolean) = single("setActionsEnabled") { it.setActionsEnabled(flag) }
    override fun setPaymentEnabled(flag: Boolean) = single("setPaymentEnabled") { it.setPaymentEnabled(flag) }
    override fun showTimerTotals(total_secs: Long, on_pause_secs: Long) = single("showTimerTotals") { it.showTimerTotals(total_secs, on_pause_secs) }
    /**
     * Start/stop of paid waiting is shown and hidden under one tag, while the cost itself goes
     * through showPaidWaitingCost under its own name.
     */
    override fun showStartStopPayWaiting() = single("DetailsOrderView_start_stop_pay_waiting") { it.showStartStopPayWaiting() }
    override fun hideStartStopPayWaiting() = single("DetailsOrderView_start_stop_pay_waiting") { it.hideStartStopPayWaiting() }
    override fun showPaidWaitingEditDialog() = single("DetailsOrderView_paid_waiting_edit_dialog") { it.showPaidWaitingEditDialog() }
    /**
     * Both forms of the paid waiting edit dialog, with and without preset minutes, pass the same
     * tag.
     */
    override fun showPaidWaitingEditDialogWithMinutes(pp_min_4: Int, pp_min: Int) =
        single("DetailsOrderView_paid_waiting_edit_dialog") { it.showPaidWaitingEditDialogWithMinutes(pp_min_4, pp_min) }
    override fun showPaidWaitingEditProgress() = single("DetailsOrderView_paid_waiting_edit_progress") { it.showPaidWaitingEditProgress() }
    override fun hidePaidWaitingEditProgress() = single("DetailsOrderView_paid_waiting_edit_progress") { it.hidePaidWaitingEditProgress() }
    override fun showOrderInfo(order: Order) = single("showOrderInfo") { it.showOrderInfo(order) }
    override fun showOrder(order: Order) = single("showOrder") { it.showOrder(order) }
    override fun showOrderDocuments(order_id: Long, docs: List<OrderDocumentsPresenter.Document>) =
        once("showOrderDocuments") { it.showOrderDocuments(order_id, docs) }
    override fun showUploadDocsButton() = single("DetailsOrderView_upload_docs_btn") { it.showUploadDocsButton() }
    override fun hideUploadDocsButton() = single("DetailsOrderView_upload_docs_btn") { it.hideUploadDocsButton() }
    /**
     * showEditProgress has a prefixed tag like the paired calls, but no other call here passes
     * that tag.
     */
    override fun showEditProgress() = single("DetailsOrderView_edit_progress") { it.showEditProgress() }
    /**
     * setRefreshing, like setActionsEnabled and setPaymentEnabled, carries its state as a flag in
     * one call tagged by its own name, instead of a show/hide pair.
     */
    override fun setRefreshing(flag: Boolean) = single("setRefreshing") { it.setRefreshing(flag) }
}
