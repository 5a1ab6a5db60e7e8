/*
 * Records every PaidShiftsView call as a command and forwards it to the attached views, so a view
 * that attaches later gets the current screen replayed. Each method follows one pattern:
 * beforeApply lets the command's strategy edit the stored queue, and the call returns early when
 * no view is attached. Otherwise each view is called and afterApply runs. Show and hide pairs
 * share one tag, so only the later of a pair stays queued: after showProgress and then
 * hideProgress, only HideProgressCommand is replayed. Commands under SkipStrategy are never stored
 * and reach only views attached at the moment of the call.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [PaidShiftsView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class PaidShiftsViewState : MvpViewState<PaidShiftsView>(), PaidShiftsView {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // Under AddToEndSingleTagStrategy this drops any queued command tagged
        // PaidShiftsView_progress, including an earlier HideProgressCommand, and queues this one.
        viewCommands.beforeApply(command)
        // With no view attached, the command stays only in the queue, to be applied when a view
        // attaches.
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() : ViewCommand<PaidShiftsView>("PaidShiftsView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showProgress()
    }

    override fun showBuyProgress() {
        val command = ShowBuyProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBuyProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideBuyProgressCommand, so the replayed state of the buy spinner is
     * whichever of the two came last.
     */
    inner class ShowBuyProgressCommand() : ViewCommand<PaidShiftsView>("PaidShiftsView_buy_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showBuyProgress()
    }

    override fun hideBuyProgress() {
        val command = HideBuyProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideBuyProgress()
        viewCommands.afterApply(command)
    }

    inner class HideBuyProgressCommand() : ViewCommand<PaidShiftsView>("PaidShiftsView_buy_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.hideBuyProgress()
    }

    override fun onBuySuccess() {
        val command = OnBuySuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onBuySuccess()
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy: a success reported while no view is attached is not kept, so a view attaching
     * afterwards never hears of it.
     */
    inner class OnBuySuccessCommand() : ViewCommand<PaidShiftsView>("onBuySuccess", SkipStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.onBuySuccess()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Replacing the queued ShowProgressCommand means a view attaching after loading has finished
     * is not left with a spinner.
     */
    inner class HideProgressCommand() : ViewCommand<PaidShiftsView>("PaidShiftsView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.hideProgress()
    }

    override fun showConfirmationDialog(item: PaidShiftModel) {
        val command = ShowConfirmationDialogCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showConfirmationDialog(item)
        viewCommands.afterApply(command)
    }

    /**
     * Holds the item so a replay reopens the dialog for the same item; a later
     * HideConfirmationDialogCommand with the same tag removes it from the queue.
     */
    inner class ShowConfirmationDialogCommand(val item: PaidShiftModel) : ViewCommand<PaidShiftsView>("PaidShiftsView_confirmation_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showConfirmationDialog(item)
    }

    override fun hideConfirmationDialog() {
        val command = HideConfirmationDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideConfirmationDialog()
        viewCommands.afterApply(command)
    }

    inner class HideConfirmationDialogCommand() : ViewCommand<PaidShiftsView>("PaidShiftsView_confirmation_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.hideConfirmationDialog()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Errors are shown once: an error raised while no view is attached is lost rather than
     * replayed.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<PaidShiftsView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showError(error)
    }

    override fun showEmpty() {
        val command = ShowEmptyCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmpty()
        viewCommands.afterApply(command)
    }

    /**
     * Unlike the tagged pairs, showEmpty and hideEmpty are both skipped, so the queue holds no
     * empty-state command for a newly attached view.
     */
    inner class ShowEmptyCommand() : ViewCommand<PaidShiftsView>("showEmpty", SkipStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showEmpty()
    }

    override fun hideEmpty() {
        val command = HideEmptyCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideEmpty()
        viewCommands.afterApply(command)
    }

    inner class HideEmptyCommand() : ViewCommand<PaidShiftsView>("hideEmpty", SkipStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.hideEmpty()
    }

    override fun showShifts(bought: List<PaidShiftModel>, allowed: List<PaidShiftModel>) {
        val command = ShowShiftsCommand(bought, allowed)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showShifts(bought, allowed)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keys on the command class: a new call removes the previous
     * ShowShiftsCommand, so a replay draws only the latest bought and allowed lists.
     */
    inner class ShowShiftsCommand(val bought: List<PaidShiftModel>, val allowed: List<PaidShiftModel>) : ViewCommand<PaidShiftsView>("showShifts", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showShifts(bought, allowed)
    }

    override fun showMessageResId(text: Int) {
        val command = ShowMessageResIdCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageResId(text)
        viewCommands.afterApply(command)
    }

    /**
     * Both message commands are skipped, so a message reaches only the views attached when it is
     * sent.
     */
    inner class ShowMessageResIdCommand(val text: Int) : ViewCommand<PaidShiftsView>("showMessageResId", SkipStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showMessageResId(text)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(text)
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<PaidShiftsView>("showMessage", SkipStrategy::class.java) {
        override fun apply(mvpView: PaidShiftsView) = mvpView.showMessage(text)
    }
}
