/*
 * Moxy MVP view contract for an order details screen, where each method's strategy decides how the
 * view state replays it to a view that attaches or reattaches. SkipStrategy (and its @Skip alias)
 * runs a command only on currently attached views and never queues it. AddToEndSingle keeps only
 * the latest call of that method in the queue. AddToEndSingleTagStrategy drops every queued
 * command that has the same tag, so paired show and hide methods replay only the last one called.
 * OneExecutionStateStrategy queues a command until it runs once and then removes it.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter

interface DetailsOrderView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun updateOrderId(order_id: Long)

    /**
     * Delivered once, even if the view is detached at call time; unlike showOrder, it is not
     * repeated on later reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOrderDetails(order: Order)

    @StateStrategyType(SkipStrategy::class)
    fun showLocation(a_in_loc: GeoPoint)

    @StateStrategyType(SkipStrategy::class)
    fun showNote(note: String)

    /**
     * Only the most recent summary stays queued, so a recreated view shows the last order passed
     * here.
     */
    @AddToEndSingle
    fun showOrderSummary(order: Order)

    @AddToEndSingle
    fun showPaidWaitingCost(seconds: Long, cost: Int)

    /**
     * Shares its tag with hideExecutingProgress, so after reattach only whichever of the two was
     * called last is replayed.
     */
    @StateStrategyType(tag = "DetailsOrderView_set_executing_progress", value = AddToEndSingleTagStrategy::class)
    fun showExecutingProgress()
    @StateStrategyType(tag = "DetailsOrderView_set_executing_progress", value = AddToEndSingleTagStrategy::class)
    fun hideExecutingProgress()

    /**
     * Paired by tag with hideLoadingOrderProgress; a hide call removes a queued show, so the
     * spinner does not reappear on reattach.
     */
    @StateStrategyType(tag = "DetailsOrderView_loading_order_progress", value = AddToEndSingleTagStrategy::class)
    fun showLoadingOrderProgress()
    @StateStrategyType(tag = "DetailsOrderView_loading_order_progress", value = AddToEndSingleTagStrategy::class)
    fun hideLoadingOrderProgress()

    @AddToEndSingle
    fun showResult(result: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun openDialer(phone: String)

    @StateStrategyType(SkipStrategy::class)
    fun notifyOrderSelected(order_id: Long)

    @StateStrategyType(SkipStrategy::class)
    fun notifyOrderChanged()

    @StateStrategyType(SkipStrategy::class)
    fun onOrderRemoved(order_id: Long)

    @StateStrategyType(SkipStrategy::class)
    fun onOrderUpdated(order: Order)

    /**
     * Dropped if no view is attached, so payment status changes arriving while detached are not
     * seen by that view.
     */
    @Skip
    fun onOrderPaymentStatus(status: OrderProgress, order_id: Long, paymentType: PaymentMethod)

    @StateStrategyType(SkipStrategy::class)
    fun onOrderCityChanged(order_id: Long, city: Int)

    @StateStrategyType(SkipStrategy::class)
    fun onOrderCancelled()

    @Skip
    fun showMessageRes(text: Int)

    /**
     * Shares a tag with hideGruzOrderTimer, so only the last visibility call of the pair is kept.
     */
    @StateStrategyType(tag = "DetailsOrderView_gruz_order_timer", value = AddToEndSingleTagStrategy::class)
    fun showGruzOrderTimer()

    @StateStrategyType(tag = "DetailsOrderView_gruz_order_timer", value = AddToEndSingleTagStrategy::class)
    fun hideGruzOrderTimer()

    /**
     * update, refresh and reset all share one tag, so only the last of the three calls is replayed
     * to a reattached view.
     */
    @StateStrategyType(tag = "DetailsOrderView_set_gruz_order_timer_state", value = AddToEndSingleTagStrategy::class)
    fun updateGruzOrderTimerState()

    @StateStrategyType(tag = "DetailsOrderView_set_gruz_order_timer_state", value = AddToEndSingleTagStrategy::class)
    fun refreshGruzOrderTimerState()

    @StateStrategyType(tag = "DetailsOrderView_set_gruz_order_timer_state", value = AddToEndSingleTagStrategy::class)
    fun resetGruzOrderTimerState()

    @StateStrategyType(SkipStrategy::class)
    fun showToastMessage(message: String)

    @StateStrategyType(SkipStrategy::class)
    fun showCancelReasons(order: Order, reasons: List<String>)

    @AddToEndSingle
    fun setActionsEnabled(flag: Boolean)

    @AddToEndSingle
    fun setPaymentEnabled(flag: Boolean)

    /**
     * Each call replaces the previous queued totals, so only the latest total and pause seconds
     * are replayed.
     */
    @AddToEndSingle
    fun showTimerTotals(total_secs: Long, on_pause_secs: Long)

    @StateStrategyType(tag = "DetailsOrderView_start_stop_pay_waiting", value = AddToEndSingleTagStrategy::class)
    fun showStartStopPayWaiting()

    @StateStrategyType(tag = "DetailsOrderView_start_stop_pay_waiting", value = AddToEndSingleTagStrategy::class)
    fun hideStartStopPayWaiting()

    @StateStrategyType(tag = "DetailsOrderView_paid_waiting_edit_dialog", value = AddToEndSingleTagStrategy::class)
    fun showPaidWaitingEditDialog()

    /**
     * Shares its tag with showPaidWaitingEditDialog, so a later call to either variant replaces
     * the other in the queue.
     */
    @StateStrategyType(tag = "DetailsOrderView_paid_waiting_edit_dialog", value = AddToEndSingleTagStrategy::class)
    fun showPaidWaitingEditDialogWithMinutes(pp_min_4: Int, pp_min: Int)

    @StateStrategyType(tag = "DetailsOrderView_paid_waiting_edit_progress", value = AddToEndSingleTagStrategy::class)
    fun showPaidWaitingEditProgress()

    @StateStrategyType(tag = "DetailsOrderView_paid_waiting_edit_progress", value = AddToEndSingleTagStrategy::class)
    fun hidePaidWaitingEditProgress()

    @AddToEndSingle
    fun showOrderInfo(order: Order)

    @AddToEndSingle
    fun showOrder(order: Order)

    /**
     * Runs once on the next attached view and is then removed, so a rotation does not reopen the
     * documents.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOrderDocuments(order_id: Long, docs: List<OrderDocumentsPresenter.Document>)

    @StateStrategyType(tag = "DetailsOrderView_upload_docs_btn", value = AddToEndSingleTagStrategy::class)
    fun showUploadDocsButton()

    @StateStrategyType(tag = "DetailsOrderView_upload_docs_btn", value = AddToEndSingleTagStrategy::class)
    fun hideUploadDocsButton()

    @StateStrategyType(tag = "DetailsOrderView_edit_progress", value = AddToEndSingleTagStrategy::class)
    fun showEditProgress()

    /**
     * Only the latest flag is kept, so a view recreated mid-refresh shows the state from the last
     * call.
     */
    @AddToEndSingle
    fun setRefreshing(flag: Boolean)
}
