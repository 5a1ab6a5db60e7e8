/*
 * Every RatingHistoryView call becomes a command and goes through viewCommands.beforeApply. It is
 * then forwarded to each attached view, followed by afterApply. Each show/hide pair shares one tag
 * under AddToEndSingleTagStrategy: loading progress, empty message, message box and content. So
 * the later call of a pair replaces the earlier one, and a newly attached view gets only the last
 * state of each element. showRatingHistory keeps only its latest list, while resetView is never
 * stored.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [RatingHistoryView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class RatingHistoryViewState : MvpViewState<RatingHistoryView>(), RatingHistoryView {

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        viewCommands.beforeApply(command)
        // Returning skips afterApply, but the command queued by beforeApply stays and is replayed
        // to the next view.
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Same tag as HideLoadingProgressCommand: after show then hide, only the hide is replayed.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.showLoadingProgress()
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingProgressCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.hideLoadingProgress()
    }

    override fun showEmptyMessage() {
        val command = ShowEmptyMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyMessage()
        viewCommands.afterApply(command)
    }

    /**
     * Same tag as HideEmptyMessageCommand, so only the most recent of the two is replayed.
     */
    inner class ShowEmptyMessageCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_empty_message", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.showEmptyMessage()
    }

    override fun resetView() {
        val command = ResetViewCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resetView()
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy stores nothing, so a reset reaches only views attached at the time of the call.
     */
    inner class ResetViewCommand() : ViewCommand<RatingHistoryView>("resetView", SkipStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.resetView()
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Same tag as HideMessageBoxCommand; the latest of the pair decides whether a new view shows
     * the box.
     */
    inner class ShowMessageBoxCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.showMessageBox()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.hideMessageBox()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    /**
     * Same tag as HideContentCommand; a later view gets only the last show or hide of the content.
     */
    inner class ShowContentCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.hideContent()
    }

    override fun showRatingHistory(data: List<RatingHistoryItem>) {
        val command = ShowRatingHistoryCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRatingHistory(data)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes earlier commands of this class, so after two calls only the
     * second list is replayed; the command keeps the list it was given, not a copy.
     */
    inner class ShowRatingHistoryCommand(val data: List<RatingHistoryItem>) : ViewCommand<RatingHistoryView>("showRatingHistory", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.showRatingHistory(data)
    }

    override fun hideEmptyMessage() {
        val command = HideEmptyMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideEmptyMessage()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with ShowEmptyMessageCommand, so hiding replaces a queued show.
     */
    inner class HideEmptyMessageCommand() : ViewCommand<RatingHistoryView>("RatingHistoryView_empty_message", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: RatingHistoryView) = mvpView.hideEmptyMessage()
    }
}
