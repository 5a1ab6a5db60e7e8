/*
 * Records every BalanceView call as a Moxy command and passes it on to the views attached at that
 * moment. Each override follows the same four steps: build the command, let its strategy place it
 * in the queue, return if no view is attached, then call every view and let the strategy act
 * again. A view that attaches later gets the queued commands replayed in order. The strategy
 * decides what stays queued: one command per method name, one per shared tag, or nothing for
 * skipped one-off events.
 */
package unnamed

import java.util.Date
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [BalanceView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class BalanceViewState : MvpViewState<BalanceView>(), BalanceView {

    /**
     * The presenter's call only builds the command and forwards it. The view sees the balance
     * through the loop below or, if none is attached, through the replay later.
     */
    override fun showBalance(balance: Int) {
        val command = ShowBalanceCommand(balance)
        // The strategy queues the command before the check for views, so a call made while the
        // screen is detached is still kept for replay.
        viewCommands.beforeApply(command)
        // Without an attached view, the queued command is the only effect of the call.
        if (hasNotView()) return
        for (view in views) view.showBalance(balance)
        // Runs after every view has the call, so the strategy sees the command only once it has
        // been applied.
        viewCommands.afterApply(command)
    }

    /**
     * The command name is the method name. AddToEndSingleStrategy drops the earlier showBalance
     * and appends this one, so only the newest balance is replayed.
     */
    inner class ShowBalanceCommand(val balance: Int) : ViewCommand<BalanceView>("showBalance", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showBalance(balance)
    }

    override fun showPeriods(periods: List<Pair<Date, Date>>) {
        val command = ShowPeriodsCommand(periods)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPeriods(periods)
        viewCommands.afterApply(command)
    }

    /**
     * The newest list of periods replaces the one before it and is replayed as passed.
     */
    inner class ShowPeriodsCommand(val periods: List<Pair<Date, Date>>) : ViewCommand<BalanceView>("showPeriods", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showPeriods(periods)
    }

    override fun showTransactions(items: List<BalanceOperation>, mode: BalanceDetailingAdapter.DetailingMode) {
        val command = ShowTransactionsCommand(items, mode)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTransactions(items, mode)
        viewCommands.afterApply(command)
    }

    /**
     * The items and the detailing mode travel in one command, so a replay never pairs a list with
     * the mode of another call.
     */
    inner class ShowTransactionsCommand(val items: List<BalanceOperation>, val mode: BalanceDetailingAdapter.DetailingMode) : ViewCommand<BalanceView>("showTransactions", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showTransactions(items, mode)
    }

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The tag is the command name. Show and hide of the loading progress share it, so the queue
     * keeps only the latest of the two.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<BalanceView>("BalanceView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showLoadingProgress()
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Example: while detached, the presenter calls showLoadingProgress, then showContent, then
     * hideLoadingProgress. The hide removes the queued show, and a reattached view receives
     * showContent and then hideLoadingProgress.
     */
    inner class HideLoadingProgressCommand() : ViewCommand<BalanceView>("BalanceView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.hideLoadingProgress()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    /**
     * Shares a tag with HideContentCommand, so only the last content visibility call is replayed.
     */
    inner class ShowContentCommand() : ViewCommand<BalanceView>("BalanceView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    /**
     * Replaces a queued ShowContentCommand and moves to the end of the queue.
     */
    inner class HideContentCommand() : ViewCommand<BalanceView>("BalanceView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.hideContent()
    }

    override fun showEmptyState() {
        val command = ShowEmptyStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyState()
        viewCommands.afterApply(command)
    }

    /**
     * Three methods share the message box tag: showEmptyState, hideEmptyState and showErrorState.
     * Example: after showErrorState and then hideEmptyState, only the hide is replayed, and the
     * box stays clear.
     */
    inner class ShowEmptyStateCommand() : ViewCommand<BalanceView>("BalanceView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showEmptyState()
    }

    override fun hideEmptyState() {
        val command = HideEmptyStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideEmptyState()
        viewCommands.afterApply(command)
    }

    /**
     * Clears either state from the queue because it carries the same message box tag.
     */
    inner class HideEmptyStateCommand() : ViewCommand<BalanceView>("BalanceView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.hideEmptyState()
    }

    override fun showErrorState() {
        val command = ShowErrorStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorState()
        viewCommands.afterApply(command)
    }

    inner class ShowErrorStateCommand() : ViewCommand<BalanceView>("BalanceView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showErrorState()
    }

    override fun showHistoryUnavailable() {
        val command = ShowHistoryUnavailableCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showHistoryUnavailable()
        viewCommands.afterApply(command)
    }

    /**
     * The history tag is shared with HideErrorStateCommand, so each of the two replaces the other
     * in the queue.
     */
    inner class ShowHistoryUnavailableCommand() : ViewCommand<BalanceView>("BalanceView_show_history", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showHistoryUnavailable()
    }

    override fun hideErrorState() {
        val command = HideErrorStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorState()
        viewCommands.afterApply(command)
    }

    /**
     * The tag is "BalanceView_show_history", not the message box tag. Replaying it undoes only a
     * queued showHistoryUnavailable.
     */
    inner class HideErrorStateCommand() : ViewCommand<BalanceView>("BalanceView_show_history", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.hideErrorState()
    }

    override fun showItemDetails(item: BalanceOperation) {
        val command = ShowItemDetailsCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showItemDetails(item)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing in the queue. Details requested while no view is attached are
     * never shown, and a reattached view does not reopen them.
     */
    inner class ShowItemDetailsCommand(val item: BalanceOperation) : ViewCommand<BalanceView>("showItemDetails", SkipStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showItemDetails(item)
    }

    override fun showWithdrawExpay() {
        val command = ShowWithdrawExpayCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showWithdrawExpay()
        viewCommands.afterApply(command)
    }

    /**
     * A skipped one-off event. A view attached after the call does not get the withdrawal dialog
     * opened again.
     */
    inner class ShowWithdrawExpayCommand() : ViewCommand<BalanceView>("showWithdrawExpay", SkipStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showWithdrawExpay()
    }

    override fun showWithdrawProgress() {
        val command = ShowWithdrawProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showWithdrawProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Withdraw progress show and hide share a tag, so the latest of the two is replayed.
     */
    inner class ShowWithdrawProgressCommand() : ViewCommand<BalanceView>("BalanceView_withdraw_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showWithdrawProgress()
    }

    override fun hideWithdrawProgress() {
        val command = HideWithdrawProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideWithdrawProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Replaces a queued ShowWithdrawProgressCommand so a returning view does not keep a stale
     * spinner.
     */
    inner class HideWithdrawProgressCommand() : ViewCommand<BalanceView>("BalanceView_withdraw_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.hideWithdrawProgress()
    }

    override fun resetWithdrawState() {
        val command = ResetWithdrawStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resetWithdrawState()
        viewCommands.afterApply(command)
    }

    /**
     * Skipped like the dialog opening, so a close requested while detached is not delivered later.
     */
    inner class ResetWithdrawStateCommand() : ViewCommand<BalanceView>("resetWithdrawState", SkipStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.resetWithdrawState()
    }

    override fun showWithdrawSuccess() {
        val command = ShowWithdrawSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showWithdrawSuccess()
        viewCommands.afterApply(command)
    }

    /**
     * A success notice only reaches views attached when it happens.
     */
    inner class ShowWithdrawSuccessCommand() : ViewCommand<BalanceView>("showWithdrawSuccess", SkipStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showWithdrawSuccess()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Errors are not queued. A view attached after the failure does not show it.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<BalanceView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showError(error)
    }

    override fun showErrorText(error: String) {
        val command = ShowErrorTextCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorText(error)
        viewCommands.afterApply(command)
    }

    /**
     * The raw text variant of showError, delivered the same way with the same loss while detached.
     */
    inner class ShowErrorTextCommand(val error: String) : ViewCommand<BalanceView>("showErrorText", SkipStrategy::class.java) {
        override fun apply(mvpView: BalanceView) = mvpView.showErrorText(error)
    }
}
