package unnamed

import java.util.Date
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * The finance screen (BalanceActivity) as BalancePresenter drives it: the balance, the weekly
 * periods, the operations of the chosen period, their details, and the withdrawal dialog.
 * Show/hide pairs share a tag, so a reattached view gets the latest of each.
 */
interface BalanceView : MvpView {

    @AddToEndSingle
    fun showBalance(balance: Int)

    /** The weeks to choose from, newest first (from, to). */
    @AddToEndSingle
    fun showPeriods(periods: List<Pair<Date, Date>>)

    @AddToEndSingle
    fun showTransactions(items: List<BalanceOperation>, mode: BalanceDetailingAdapter.DetailingMode)

    @StateStrategyType(tag = "BalanceView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun showLoadingProgress()

    @StateStrategyType(tag = "BalanceView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun hideLoadingProgress()

    @StateStrategyType(tag = "BalanceView_content", value = AddToEndSingleTagStrategy::class)
    fun showContent()

    @StateStrategyType(tag = "BalanceView_content", value = AddToEndSingleTagStrategy::class)
    fun hideContent()

    /** No operations in the period. */
    @StateStrategyType(tag = "BalanceView_message_box", value = AddToEndSingleTagStrategy::class)
    fun showEmptyState()

    /** Clears the message box (empty or error state). */
    @StateStrategyType(tag = "BalanceView_message_box", value = AddToEndSingleTagStrategy::class)
    fun hideEmptyState()

    /** The operations could not be loaded. */
    @StateStrategyType(tag = "BalanceView_message_box", value = AddToEndSingleTagStrategy::class)
    fun showErrorState()

    /** The history is not loaded yet (cargo drivers): offers a button that loads it. */
    @StateStrategyType(tag = "BalanceView_show_history", value = AddToEndSingleTagStrategy::class)
    fun showHistoryUnavailable()

    @StateStrategyType(tag = "BalanceView_show_history", value = AddToEndSingleTagStrategy::class)
    fun hideErrorState()

    @StateStrategyType(SkipStrategy::class)
    fun showItemDetails(item: BalanceOperation)

    /** Opens the withdrawal dialog (amount). */
    @StateStrategyType(SkipStrategy::class)
    fun showWithdrawExpay()

    @StateStrategyType(tag = "BalanceView_withdraw_progress", value = AddToEndSingleTagStrategy::class)
    fun showWithdrawProgress()

    @StateStrategyType(tag = "BalanceView_withdraw_progress", value = AddToEndSingleTagStrategy::class)
    fun hideWithdrawProgress()

    /** Closes the withdrawal dialog. */
    @StateStrategyType(SkipStrategy::class)
    fun resetWithdrawState()

    @StateStrategyType(SkipStrategy::class)
    fun showWithdrawSuccess()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun showErrorText(error: String)
}
