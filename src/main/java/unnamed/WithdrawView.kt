/*
 * Moxy view contract for a withdrawal screen. One-off events such as errors, success, phone,
 * message and close use SkipStrategy, so they are not replayed to a reattached view. Each
 * show/hide pair shares a tag under AddToEndSingleTagStrategy, so only the latest call of the pair
 * stays in the view state and is replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

interface WithdrawView : MvpView {
    @StateStrategyType(value = SkipStrategy::class)
    fun showWithdrawError(error: ErrorCatalog.ErrorInfo)

    /**
     * Shares its tag with hideWithdrawProgress rather than with the loading pair, so withdrawal
     * progress and loading progress are tracked separately.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "WithdrawSenimView_withdraw_progress")
    fun showWithdrawProgress()

    @StateStrategyType(value = SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "WithdrawSenimView_loading_progress")
    fun showLoadingProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "WithdrawSenimView_loading_progress")
    fun hideLoadingProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "WithdrawSenimView_message_box")
    fun showMessageBox()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "WithdrawSenimView_message_box")
    fun hideMessageBox()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "WithdrawSenimView_withdraw_progress")
    fun hideWithdrawProgress()

    @StateStrategyType(value = SkipStrategy::class)
    fun showWithdrawSuccess()

    @StateStrategyType(value = SkipStrategy::class)
    fun showPhone(phone: String)

    @StateStrategyType(value = SkipStrategy::class)
    fun showMessage(text: String)

    @StateStrategyType(value = SkipStrategy::class)
    fun close()
}
