/*
 * Declares the commands a paid-shifts presenter sends to its screen, and how Moxy's view state
 * replays them to a reattached view. Each show/hide pair shares a tag, so only the latest command
 * of the pair is kept. SkipStrategy commands reach only a view attached at that moment and are
 * never replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface PaidShiftsView: MvpView {

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PaidShiftsView_progress")
    fun showProgress()

    /**
     * Shares its tag with hideBuyProgress, so a later hide replaces the stored show.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PaidShiftsView_buy_progress")
    fun showBuyProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PaidShiftsView_buy_progress")
    fun hideBuyProgress()

    @StateStrategyType(SkipStrategy::class)
    fun onBuySuccess()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PaidShiftsView_progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PaidShiftsView_confirmation_dialog")
    fun showConfirmationDialog(item: PaidShiftModel)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PaidShiftsView_confirmation_dialog")
    fun hideConfirmationDialog()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun showEmpty()

    @StateStrategyType(SkipStrategy::class)
    fun hideEmpty()

    /**
     * Only the latest showShifts call is kept for replay.
     */
    @AddToEndSingle
    fun showShifts(bought: List<PaidShiftModel>, allowed: List<PaidShiftModel>)

    @StateStrategyType(SkipStrategy::class)
    fun showMessageResId(text: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showMessage(text: String)

}
