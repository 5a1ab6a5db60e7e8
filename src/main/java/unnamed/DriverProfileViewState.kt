/*
 * Records each InterviewView call as a Moxy command and forwards it to the attached views. Every
 * override builds its command and passes it to viewCommands.beforeApply first. It then returns
 * early if no view is attached, or calls the same method on each view and ends with afterApply.
 * The shared tag strings pair each show call with its hide call, so only the later of a pair stays
 * queued.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [InterviewView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class DriverProfileViewState : MvpViewState<InterviewView>(), InterviewView {

    override fun showError(info: ErrorInfo) {
        val command = ShowErrorCommand(info)
        viewCommands.beforeApply(command)
        // Under SkipStrategy nothing is queued, so an error reported while no view is attached is
        // lost and a view attached later never sees it.
        if (hasNotView()) return
        for (view in views) view.showError(info)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val info: ErrorInfo) : ViewCommand<InterviewView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.showError(info)
    }

    override fun showDriverInfo(info: DriverInfo) {
        val command = ShowDriverInfoCommand(info)
        // beforeApply runs before the view check, so the call is kept for the next attach even
        // when no view is present.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverInfo(info)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of this class, so a view attached later
     * gets the latest driver data, not every update.
     */
    inner class ShowDriverInfoCommand(val info: DriverInfo) : ViewCommand<InterviewView>("showDriverInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.showDriverInfo(info)
    }

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideLoadingProgressCommand, and each replaces the other in the queue, so
     * after show then hide a newly attached view replays only hide.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<InterviewView>("InterviewView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.showLoadingProgress()
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingProgressCommand() : ViewCommand<InterviewView>("InterviewView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.hideLoadingProgress()
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Tagged like the progress pair: of showMessageBox and hideMessageBox, only the later call is
     * replayed.
     */
    inner class ShowMessageBoxCommand() : ViewCommand<InterviewView>("InterviewView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.showMessageBox()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<InterviewView>("InterviewView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.hideMessageBox()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    inner class ShowContentCommand() : ViewCommand<InterviewView>("InterviewView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    /**
     * The three tags are separate, so the progress, message box and content states are each
     * replayed on their own.
     */
    inner class HideContentCommand() : ViewCommand<InterviewView>("InterviewView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView) = mvpView.hideContent()
    }
}
