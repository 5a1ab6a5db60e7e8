/*
 * Moxy view contract for an order viewer. Skip-strategy calls reach only an attached view.
 * AddToEndSingle calls keep their latest invocation for replay, and showProgress and hideProgress
 * share one tag, so only the last of the pair is replayed.
 */
package unnamed

import java.util.Calendar
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface ILSOrdersViewerView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun onRefresh()

    @StateStrategyType(SkipStrategy::class)
    fun showOrderCard(order: Order)

    @StateStrategyType(SkipStrategy::class)
    fun onOrderUpdated(order: Order)

    @StateStrategyType(SkipStrategy::class)
    fun onOrderFinished()

    @AddToEndSingle
    fun showOrder(order: Order)

    @StateStrategyType(SkipStrategy::class)
    fun showOrderPrices(type_auto_id: Int, order_price: Int, client_acc_price: Int, driver_acc_price: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showRemainingSeconds(secs: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showTime(time: Calendar)

    @StateStrategyType(SkipStrategy::class)
    fun showTimer(sec: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showErrorMessage(error: String)

    /**
     * Kotlin supplies false for vibro when callers omit it.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showToast(text: Int, vibro: Boolean = false)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun onDismiss()

    /**
     * Because it is AddToEndSingle, a close call stays queued and is repeated when a view
     * reattaches.
     */
    @AddToEndSingle
    fun close()

    /**
     * status defaults to -1 when callers give only result; the latest call is kept for replay.
     */
    @AddToEndSingle
    fun closeWithResult(result: Boolean, status: Int = -1)

    @StateStrategyType(tag = "ILSOrdersViewerView_progress", value = AddToEndSingleTagStrategy::class)
    fun showProgress()

    /**
     * Shares its tag with showProgress, so calling it removes any queued showProgress.
     */
    @StateStrategyType(tag = "ILSOrdersViewerView_progress", value = AddToEndSingleTagStrategy::class)
    fun hideProgress()
}
