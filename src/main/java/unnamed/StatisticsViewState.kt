/*
 * Records each call the statistics presenter makes to its view as a Moxy command, applies it to
 * all attached views and queues it for views that attach later. Every method follows the same
 * order: build the command, let viewCommands.beforeApply apply its strategy to the queue, stop if
 * no view is attached, otherwise call each view and then afterApply. Four show/hide pairs each
 * share a tag (progress, message box, empty-plan message, content), so the queue keeps only the
 * later call of a pair. showPlanProgress is kept once by class.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy

/**
 * Moxy view state of [StatisticsView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class StatisticsViewState : MvpViewState<StatisticsView>(), StatisticsView {

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        // This runs even with no view attached, which is how a call made while the screen is gone
        // still gets replayed once it returns.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingProgressCommand() : ViewCommand<StatisticsView>("StatisticsView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.showLoadingProgress()
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingProgressCommand() : ViewCommand<StatisticsView>("StatisticsView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.hideLoadingProgress()
    }

    /**
     * The three counts are stored in the command unchanged and passed to the view as they are on
     * every replay.
     */
    override fun showPlanProgress(executed: Int, need_execute: Int, sum: Int) {
        val command = ShowPlanProgressCommand(executed, need_execute, sum)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPlanProgress(executed, need_execute, sum)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy drops an earlier ShowPlanProgressCommand when a new one arrives.
     * Calls with (3, 10, 500) then (4, 10, 550) leave only the second to be replayed.
     */
    inner class ShowPlanProgressCommand(val executed: Int, val need_execute: Int, val sum: Int) : ViewCommand<StatisticsView>("showPlanProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.showPlanProgress(executed, need_execute, sum)
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * The tag is shared with HideMessageBoxCommand, so the queue holds at most one of the two.
     */
    inner class ShowMessageBoxCommand() : ViewCommand<StatisticsView>("StatisticsView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.showMessageBox()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<StatisticsView>("StatisticsView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.hideMessageBox()
    }

    override fun showEmptyPlanMessage() {
        val command = ShowEmptyPlanMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyPlanMessage()
        viewCommands.afterApply(command)
    }

    /**
     * Same tag as HideEmptyPlanMessageCommand, so after show then hide only the hide is stored and
     * a newly attached view does not see the message.
     */
    inner class ShowEmptyPlanMessageCommand() : ViewCommand<StatisticsView>("StatisticsView_empty_plan_message", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.showEmptyPlanMessage()
    }

    override fun hideEmptyPlanMessage() {
        val command = HideEmptyPlanMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideEmptyPlanMessage()
        viewCommands.afterApply(command)
    }

    inner class HideEmptyPlanMessageCommand() : ViewCommand<StatisticsView>("StatisticsView_empty_plan_message", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.hideEmptyPlanMessage()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    /**
     * Paired by tag with HideContentCommand, so a view attaching later gets whichever of
     * showContent and hideContent was called last.
     */
    inner class ShowContentCommand() : ViewCommand<StatisticsView>("StatisticsView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<StatisticsView>("StatisticsView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsView) = mvpView.hideContent()
    }
}
