/*
 * Relays each WithdrawView call to every attached view and records it as a Moxy command whose
 * strategy decides whether it is replayed later. Every method follows the same order: build the
 * command, let viewCommands store it, return early when no view is attached, call each view, then
 * report completion. Show and hide pairs share one tag, so only the latest call of a pair survives
 * for replay.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [WithdrawView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class WithdrawViewState : MvpViewState<WithdrawView>(), WithdrawView {

    /**
     * beforeApply runs before the no-view check, so a command with a replaying strategy is stored
     * even when nobody sees it now.
     */
    override fun showWithdrawError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowWithdrawErrorCommand(error)
        viewCommands.beforeApply(command)
        // With no view attached, the views are not called and afterApply is skipped; a later
        // attach replays whatever the strategy kept.
        if (hasNotView()) return
        for (view in views) view.showWithdrawError(error)
        viewCommands.afterApply(command)
    }

    /**
     * With SkipStrategy the error is never stored: a withdraw error raised while no view is
     * attached is lost and not shown later.
     */
    inner class ShowWithdrawErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<WithdrawView>("showWithdrawError", SkipStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showWithdrawError(error)
    }

    override fun showWithdrawProgress() {
        val command = ShowWithdrawProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showWithdrawProgress()
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleTagStrategy keeps one command per tag, and this tag is shared with
     * HideWithdrawProgressCommand. Example: show then hide leaves only the hide command, so a view
     * attached afterwards gets no progress.
     */
    inner class ShowWithdrawProgressCommand() : ViewCommand<WithdrawView>("WithdrawSenimView_withdraw_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showWithdrawProgress()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<WithdrawView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showError(error)
    }

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideLoadingProgressCommand, so the later of the two replaces the earlier
     * in the stored list.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<WithdrawView>("WithdrawSenimView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showLoadingProgress()
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Storing the hide under the show's tag drops the pending show, so a re-attached view does not
     * redisplay loading that has already ended.
     */
    inner class HideLoadingProgressCommand() : ViewCommand<WithdrawView>("WithdrawSenimView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.hideLoadingProgress()
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Paired with HideMessageBoxCommand by tag: after show then hide, a new view receives only
     * hideMessageBox.
     */
    inner class ShowMessageBoxCommand() : ViewCommand<WithdrawView>("WithdrawSenimView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showMessageBox()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<WithdrawView>("WithdrawSenimView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.hideMessageBox()
    }

    override fun hideWithdrawProgress() {
        val command = HideWithdrawProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideWithdrawProgress()
        viewCommands.afterApply(command)
    }

    inner class HideWithdrawProgressCommand() : ViewCommand<WithdrawView>("WithdrawSenimView_withdraw_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.hideWithdrawProgress()
    }

    override fun showWithdrawSuccess() {
        val command = ShowWithdrawSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showWithdrawSuccess()
        viewCommands.afterApply(command)
    }

    /**
     * A one-off event: it is not stored, so recreating the view does not repeat the success.
     */
    inner class ShowWithdrawSuccessCommand() : ViewCommand<WithdrawView>("showWithdrawSuccess", SkipStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showWithdrawSuccess()
    }

    override fun showPhone(phone: String) {
        val command = ShowPhoneCommand(phone)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPhone(phone)
        viewCommands.afterApply(command)
    }

    /**
     * The phone is not kept either, so a view attached later does not receive it from this state.
     */
    inner class ShowPhoneCommand(val phone: String) : ViewCommand<WithdrawView>("showPhone", SkipStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showPhone(phone)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(text)
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<WithdrawView>("showMessage", SkipStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.showMessage(text)
    }

    /**
     * close is skipped rather than replayed, so a view attached after the call stays open.
     */
    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    inner class CloseCommand() : ViewCommand<WithdrawView>("close", SkipStrategy::class.java) {
        override fun apply(mvpView: WithdrawView) = mvpView.close()
    }
}
