/*
 * Relays each call of the shift-opening dialog's view interface to the attached views and keeps it
 * as a command in viewCommands. Every method runs the same steps: build the command, pass it to
 * viewCommands.beforeApply so its strategy can queue or replace it, return when no view is
 * attached, call each attached view, then call afterApply. The loader and help values keep only
 * their last call. The two confirm calls share one tag, so only the last of them survives.
 * Confirmation, error, message and close are held until one attached view has run them.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state of [GruzOpenShiftView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class GruzOpenShiftViewState : MvpViewState<GruzOpenShiftView>(), GruzOpenShiftView {

    /**
     * The early return skips afterApply. A command queued by beforeApply stays in the queue and is
     * delivered when a view attaches. When a view is present, afterApply lets the strategy drop
     * commands that are meant to run only once.
     */
    override fun setLoaderChecked(flag: Boolean) {
        val command = SetLoaderCheckedCommand(flag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setLoaderChecked(flag)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes any queued command of this same class before it appends this
     * one. After setLoaderChecked(true) and then setLoaderChecked(false), only false is replayed.
     */
    inner class SetLoaderCheckedCommand(val flag: Boolean) : ViewCommand<GruzOpenShiftView>("setLoaderChecked", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.setLoaderChecked(flag)
    }

    /**
     * Only the last position is kept for replay. The value goes to the views unchanged and is not
     * range-checked here.
     */
    override fun setLoaderCountPosition(position: Int) {
        val command = SetLoaderCountPositionCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setLoaderCountPosition(position)
        viewCommands.afterApply(command)
    }

    inner class SetLoaderCountPositionCommand(val position: Int) : ViewCommand<GruzOpenShiftView>("setLoaderCountPosition", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.setLoaderCountPosition(position)
    }

    override fun setHelpChecked(checked: Boolean) {
        val command = SetHelpCheckedCommand(checked)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setHelpChecked(checked)
        viewCommands.afterApply(command)
    }

    inner class SetHelpCheckedCommand(val checked: Boolean) : ViewCommand<GruzOpenShiftView>("setHelpChecked", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.setHelpChecked(checked)
    }

    /**
     * Shares its tag with enableConfirm under AddToEndSingleTagStrategy, which removes queued
     * commands that have the same tag. If disableConfirm and then enableConfirm are called while
     * no view is attached, only EnableConfirmCommand is left, and a view attached later receives
     * just enableConfirm.
     */
    override fun disableConfirm() {
        val command = DisableConfirmCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.disableConfirm()
        viewCommands.afterApply(command)
    }

    inner class DisableConfirmCommand() : ViewCommand<GruzOpenShiftView>("GruzOpenShiftView_confirm", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.disableConfirm()
    }

    override fun enableConfirm() {
        val command = EnableConfirmCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.enableConfirm()
        viewCommands.afterApply(command)
    }

    inner class EnableConfirmCommand() : ViewCommand<GruzOpenShiftView>("GruzOpenShiftView_confirm", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.enableConfirm()
    }

    /**
     * OneExecutionStateStrategy appends the command in beforeApply and removes it in afterApply.
     * The confirmation goes to attached views at once. When no view is attached, it is kept, shown
     * to the first view that attaches, and then dropped.
     */
    override fun showConfirmation(driverLoader: Boolean, driverHelp: Boolean, loaderCount: Int) {
        val command = ShowConfirmationCommand(driverLoader, driverHelp, loaderCount)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showConfirmation(driverLoader, driverHelp, loaderCount)
        viewCommands.afterApply(command)
    }

    inner class ShowConfirmationCommand(val driverLoader: Boolean, val driverHelp: Boolean, val loaderCount: Int) : ViewCommand<GruzOpenShiftView>("showConfirmation", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.showConfirmation(driverLoader, driverHelp, loaderCount)
    }

    /**
     * Errors and messages follow the same one-time rule. An error raised while no view is attached
     * is still shown once, when a view attaches.
     */
    override fun showError(errorInfo: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(errorInfo)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(errorInfo)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val errorInfo: ErrorCatalog.ErrorInfo) : ViewCommand<GruzOpenShiftView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.showError(errorInfo)
    }

    override fun showMessage(message: String) {
        val command = ShowMessageCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(message)
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(val message: String) : ViewCommand<GruzOpenShiftView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.showMessage(message)
    }

    /**
     * Close is queued the same way, so a view that attaches after the shift was opened is closed
     * once on attach.
     */
    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    inner class CloseCommand() : ViewCommand<GruzOpenShiftView>("close", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: GruzOpenShiftView) = mvpView.close()
    }
}
