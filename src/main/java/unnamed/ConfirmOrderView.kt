/*
 * Moxy view contract for the order confirmation screen: the presenter calls these methods, and
 * each strategy annotation decides what the view state replays to a view that reattaches.
 * AddToEndSingle keeps only the latest call of each method.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface ConfirmOrderView : MvpView {

    @AddToEndSingle
    fun showOrder(order: OrderToConfirmModel)

    @AddToEndSingle
    fun showTimeout(time: Long)

    @AddToEndSingle
    fun showTime(time: Long)

    @AddToEndSingle
    fun showSeconds(sec: Int)

    @AddToEndSingle
    fun showError(error: ErrorCatalog.ErrorInfo)

    @AddToEndSingle
    fun showRetry()

    /**
     * showLoading and hideLoading share one tag, so only whichever ran last is replayed; the
     * confirm button pair works the same way.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ConfirmOrderView_progress")
    fun showLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ConfirmOrderView_progress")
    fun hideLoading()

    /**
     * Skip commands are not stored and reach only a view attached at call time.
     */
    @StateStrategyType(SkipStrategy::class)
    fun hideProgress()

    @StateStrategyType(SkipStrategy::class)
    fun showFailure(error: ErrorCatalog.ErrorInfo)

    @AddToEndSingle
    fun showConfirmError(error: ErrorCatalog.ErrorInfo?)

    @AddToEndSingle
    fun showDone()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ConfirmOrderView_confirm_button")
    fun showConfirmButton()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ConfirmOrderView_confirm_button")
    fun hideConfirmButton()

    @StateStrategyType(SkipStrategy::class)
    fun showText(text: Int)
}
