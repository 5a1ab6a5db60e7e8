/*
 * Records each call the statistics-rating presenter makes to its view as a Moxy command, forwards
 * it at once to attached views and keeps it for views that attach later. Each method builds its
 * command and hands it to viewCommands.beforeApply, so the strategy can prune the stored queue. It
 * returns early when no view is attached, leaving the command queued for replay; otherwise it
 * calls every view and then afterApply. Show and hide of the progress share one tag, as do show
 * and hide of the message box, so only the later call of each pair is replayed.
 */
package unnamed

import java.util.Calendar
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy

/**
 * Moxy view state of [StatisticsRatingView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class StatisticsRatingViewState : MvpViewState<StatisticsRatingView>(), StatisticsRatingView {

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        // beforeApply must run before the no-view check, so that a call made while detached still
        // reaches the queue and is replayed.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideLoadingProgressCommand. After showLoadingProgress then
     * hideLoadingProgress, AddToEndSingleTagStrategy keeps only the hide command, so a view
     * attaching afterwards shows no spinner.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<StatisticsRatingView>("StatisticsRatingView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsRatingView) = mvpView.showLoadingProgress()
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    inner class ShowMessageBoxCommand() : ViewCommand<StatisticsRatingView>("StatisticsRatingView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsRatingView) = mvpView.showMessageBox()
    }

    override fun showRatingWeek(week: Pair<Calendar, Calendar>) {
        val command = ShowRatingWeekCommand(week)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRatingWeek(week)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps one command of this class, so a second call replaces the stored
     * week and only the latest range is replayed.
     */
    inner class ShowRatingWeekCommand(val week: Pair<Calendar, Calendar>) : ViewCommand<StatisticsRatingView>("showRatingWeek", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatisticsRatingView) = mvpView.showRatingWeek(week)
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingProgressCommand() : ViewCommand<StatisticsRatingView>("StatisticsRatingView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsRatingView) = mvpView.hideLoadingProgress()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<StatisticsRatingView>("StatisticsRatingView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: StatisticsRatingView) = mvpView.hideMessageBox()
    }

    override fun showStatistics(statistics: List<Statistic>) {
        val command = ShowStatisticsCommand(statistics)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showStatistics(statistics)
        viewCommands.afterApply(command)
    }

    inner class ShowStatisticsCommand(val statistics: List<Statistic>) : ViewCommand<StatisticsRatingView>("showStatistics", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: StatisticsRatingView) = mvpView.showStatistics(statistics)
    }
}
