/*
 * Declares the display commands a Moxy presenter sends to the booking-order screen, with each
 * annotation choosing how the view state replays a command to a re-attached view. Paired show and
 * hide methods share one tag, so only the latest call of the pair is kept.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface BookOrderView : MvpView {

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "BookOrderView_confirm_progress")
    fun showConfirmProgress()

    @AddToEndSingle
    fun showCountdown(
        text: Int,
        sec: Int,
    )

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "BookOrderView_cancel_progress")
    fun showCancelProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "BookOrderView_cancel_progress")
    fun hideCancelProgress()

    /**
     * Errors are not stored in the view state, so a view that attaches later never receives them.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorInfo)

    @AddToEndSingle
    fun close()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "BookOrderView_confirm_progress")
    fun hideConfirmProgress()

    @AddToEndSingle
    fun showOrders(orders: List<TaxiOrder>)

    @AddToEndSingle
    fun showSelectedOrder(selectedOrderId: Long)

    @AddToEndSingle
    fun showMessage(text: Int)

    @AddToEndSingle
    fun setCancelBookStyle(isCancelBookStyle: Boolean)
}
