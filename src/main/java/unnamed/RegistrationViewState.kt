/*
 * Stands between the registration presenter and its views: every RegistrationView call becomes a
 * command object, is offered to the command queue through beforeApply, then runs on each attached
 * view and is closed with afterApply. Commands with SkipStrategy are not kept, so such a call made
 * while no view is attached is lost. The four commands with AddToEndSingleTagStrategy are kept by
 * tag, only the latest per tag, and are replayed to a view that attaches later. A new
 * RegistrationView method needs both a command class and an override in the same five-step shape.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter

/**
 * Moxy view state of RegistrationView (written by hand, no annotation processor): each call is recorded as a
 * command under its strategy, so a view attached later gets the kept commands replayed.
 */
class RegistrationViewState : MvpViewState<RegistrationView>(), RegistrationView {

    /**
     * SkipStrategy: shown only to views attached at the time of the call; nothing is kept for
     * replay.
     */
    inner class ShowErrorCommand() : ViewCommand<RegistrationView>("showError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showError()
    }

    inner class ShowNextStepCommand() : ViewCommand<RegistrationView>("showNextStep", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showNextStep()
    }

    inner class ShowRetryCommand() : ViewCommand<RegistrationView>("showRetry", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showRetry()
    }

    inner class ShowMessageCommand() : ViewCommand<RegistrationView>("showMessage", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showMessage()
    }

    inner class OnCompleteCommand() : ViewCommand<RegistrationView>("onComplete", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.onComplete()
    }

    inner class HideKeyboardCommand() : ViewCommand<RegistrationView>("hideKeyboard", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.hideKeyboard()
    }

    /**
     * Shares its tag with ShowFragmentStateCommand, so the queue holds at most one of the two, the
     * latest. A reattached view therefore gets either the field form or the state screen, not
     * both.
     */
    inner class ShowCurrentFragmentCommand(val fields: List<RegistrationForm2.Field2>, val state: RegistrationDriverPresenter.DriverScreenState) : ViewCommand<RegistrationView>("RegistrationAutoView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showCurrentFragment(fields, state)
    }

    inner class ShowLoadingCommand() : ViewCommand<RegistrationView>("showLoading", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showLoading()
    }

    inner class ShowDialogCommand() : ViewCommand<RegistrationView>("showDialog", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showDialog()
    }

    inner class CloseCommand() : ViewCommand<RegistrationView>("close", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.close()
    }

    /**
     * Same tag as HideFullscreenProgressCommand: a show followed by a hide leaves only the hide in
     * the queue, so a view that attaches afterwards sees no progress.
     */
    inner class ShowFullscreenProgressCommand() : ViewCommand<RegistrationView>("RegistrationAutoView_fullsreen_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showFullscreenProgress()
    }

    /**
     * The tag must match the show command's exactly, or both commands would be kept and replayed
     * in order.
     */
    inner class HideFullscreenProgressCommand() : ViewCommand<RegistrationView>("RegistrationAutoView_fullsreen_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.hideFullscreenProgress()
    }

    /**
     * Replaces a kept ShowCurrentFragmentCommand, and is replaced by the next one, through the
     * shared tag.
     */
    inner class ShowFragmentStateCommand(val state: RegistrationDriverPresenter.DriverScreenState) : ViewCommand<RegistrationView>("RegistrationAutoView_current_fragment", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.showFragmentState(state)
    }

    /**
     * Not kept, so field visibility set while no view is attached is not restored later.
     */
    inner class SetFieldsVisibleCommand(val indexes: Set<Int>, val visible: Boolean) : ViewCommand<RegistrationView>("setFieldsVisible", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) = view.setFieldsVisible(indexes, visible)
    }

    override fun showError() {
        val command = ShowErrorCommand()
        // beforeApply comes before the view check so the strategy can store or drop the command
        // even when no view is attached.
        viewCommands.beforeApply(command)
        // With no view the call ends here, and afterApply is not reached.
        if (hasNotView()) return
        for (view in views) view.showError()
        // Runs only after every attached view got the call, letting the strategy act on the
        // applied command.
        viewCommands.afterApply(command)
    }

    override fun showNextStep() {
        val command = ShowNextStepCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showNextStep()
        viewCommands.afterApply(command)
    }

    override fun showRetry() {
        val command = ShowRetryCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRetry()
        viewCommands.afterApply(command)
    }

    override fun showMessage() {
        val command = ShowMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage()
        viewCommands.afterApply(command)
    }

    override fun onComplete() {
        val command = OnCompleteCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onComplete()
        viewCommands.afterApply(command)
    }

    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideKeyboard()
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the fields list as passed, and a later replay shows that same list.
     */
    override fun showCurrentFragment(fields: List<RegistrationForm2.Field2>, state: RegistrationDriverPresenter.DriverScreenState) {
        val command = ShowCurrentFragmentCommand(fields, state)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCurrentFragment(fields, state)
        viewCommands.afterApply(command)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    override fun showDialog() {
        val command = ShowDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDialog()
        viewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    /**
     * Stored under the progress tag even with no view, so progress shown before a view attaches
     * appears once it does.
     */
    override fun showFullscreenProgress() {
        val command = ShowFullscreenProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFullscreenProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Overwrites the kept show command, which lets a reattached view start without a progress
     * overlay.
     */
    override fun hideFullscreenProgress() {
        val command = HideFullscreenProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideFullscreenProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Stored under the fragment tag, replacing any kept showCurrentFragment call.
     */
    override fun showFragmentState(state: RegistrationDriverPresenter.DriverScreenState) {
        val command = ShowFragmentStateCommand(state)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFragmentState(state)
        viewCommands.afterApply(command)
    }

    /**
     * Each attached view receives the same indexes set instance.
     */
    override fun setFieldsVisible(indexes: Set<Int>, visible: Boolean) {
        val command = SetFieldsVisibleCommand(indexes, visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setFieldsVisible(indexes, visible)
        viewCommands.afterApply(command)
    }
}
