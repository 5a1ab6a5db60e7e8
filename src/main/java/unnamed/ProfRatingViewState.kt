/*
 * Records the league rating screen's view calls so a view that attaches later gets what it missed.
 * Each method builds a command and passes it to viewCommands, where its strategy decides whether
 * it is kept. The call then goes to every attached view, followed by afterApply. Commands under
 * the AddToEndSingle strategies are replayed on attach; those under SkipStrategy reach only the
 * views attached at the moment of the call.
 */
package unnamed

import java.util.HashMap
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

/**
 * Moxy view state of [ProfRatingView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class ProfRatingViewState : MvpViewState<ProfRatingView>(), ProfRatingView {

    override fun showLeagueScore(score: Int, max_scores_limit: Int, list: List<LeaguePresenter.Feature>) {
        // The command keeps the same list object it is given, so a replay shows the list as it is
        // at replay time.
        val command = ShowLeagueScoreCommand(score, max_scores_limit, list)
        // Recording comes before the view check, so the call is kept even with no view attached.
        // AddToEndSingleStrategy drops an earlier ShowLeagueScoreCommand and appends this one.
        viewCommands.beforeApply(command)
        // With no view attached the method ends here and afterApply is not reached; the recorded
        // command waits for the next attach.
        if (hasNotView()) return
        for (view in views) view.showLeagueScore(score, max_scores_limit, list)
        // afterApply gives the strategy its step after the views have run the call, and it runs
        // only when at least one view was attached.
        viewCommands.afterApply(command)
    }

    /**
     * The strategy keeps one command of this class, so only the latest score is replayed. For
     * example, scores 10 then 15 leave only the 15 command.
     */
    inner class ShowLeagueScoreCommand(val score: Int, val max_scores_limit: Int, val list: List<LeaguePresenter.Feature>) : ViewCommand<ProfRatingView>("showLeagueScore", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showLeagueScore(score, max_scores_limit, list)
    }

    override fun showStatistic(statistic: LeaguePresenter.Statistic) {
        val command = ShowStatisticCommand(statistic)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showStatistic(statistic)
        viewCommands.afterApply(command)
    }

    /**
     * A later statistic replaces the stored one in the same way as the score.
     */
    inner class ShowStatisticCommand(val statistic: LeaguePresenter.Statistic) : ViewCommand<ProfRatingView>("showStatistic", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showStatistic(statistic)
    }

    override fun showMessageRes(res: Int) {
        val command = ShowMessageResCommand(res)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageRes(res)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy stores nothing, so a message sent while no view is attached is lost, and a view
     * attached later never sees it.
     */
    inner class ShowMessageResCommand(val res: Int) : ViewCommand<ProfRatingView>("showMessageRes", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showMessageRes(res)
    }

    override fun showLoadingPlaceholder() {
        val command = ShowLoadingPlaceholderCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingPlaceholder()
        viewCommands.afterApply(command)
    }

    /**
     * The placeholder is a one-off, unlike showLoading below, which is kept for replay.
     */
    inner class ShowLoadingPlaceholderCommand() : ViewCommand<ProfRatingView>("showLoadingPlaceholder", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showLoadingPlaceholder()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<ProfRatingView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showError(error)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading share this tag, and AddToEndSingleTagStrategy keeps one command
     * per tag. After show then hide, a newly attached view gets only hideLoading.
     */
    inner class ShowLoadingCommand() : ViewCommand<ProfRatingView>("ProfRatingView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showLoading()
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    /**
     * Same tag as ShowLoadingCommand, so whichever of the two came last is the one replayed.
     */
    inner class HideLoadingCommand() : ViewCommand<ProfRatingView>("ProfRatingView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.hideLoading()
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    /**
     * close is skipped rather than stored, so a view attached after the call is not closed by a
     * replay.
     */
    inner class CloseCommand() : ViewCommand<ProfRatingView>("close", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.close()
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideMessageBoxCommand, so only the last of the two calls is replayed.
     */
    inner class ShowMessageBoxCommand() : ViewCommand<ProfRatingView>("ProfRatingView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showMessageBox()
    }

    override fun showDriverPosition(driver_group: Int, driver_position: Int, total_groups_count: Int, gifts: HashMap<Int, List<Int>>) {
        val command = ShowDriverPositionCommand(driver_group, driver_position, total_groups_count, gifts)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDriverPosition(driver_group, driver_position, total_groups_count, gifts)
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the same gifts map, not a copy. Under SkipStrategy it is not stored, so it
     * lives only for this call.
     */
    inner class ShowDriverPositionCommand(val driver_group: Int, val driver_position: Int, val total_groups_count: Int, val gifts: HashMap<Int, List<Int>>) : ViewCommand<ProfRatingView>("showDriverPosition", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showDriverPosition(driver_group, driver_position, total_groups_count, gifts)
    }

    override fun showPlayerState(c_position: Int, c_group: Int, groups_count: Int, moving_cnt: Int, score: Int, exchange_rate: String) {
        val command = ShowPlayerStateCommand(c_position, c_group, groups_count, moving_cnt, score, exchange_rate)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPlayerState(c_position, c_group, groups_count, moving_cnt, score, exchange_rate)
        viewCommands.afterApply(command)
    }

    /**
     * All six values are kept for replay, and a new call replaces the stored command.
     */
    inner class ShowPlayerStateCommand(val c_position: Int, val c_group: Int, val groups_count: Int, val moving_cnt: Int, val score: Int, val exchange_rate: String) : ViewCommand<ProfRatingView>("showPlayerState", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showPlayerState(c_position, c_group, groups_count, moving_cnt, score, exchange_rate)
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Replaces a stored ShowMessageBoxCommand, so a new view starts with the box hidden when hide
     * came last.
     */
    inner class HideMessageBoxCommand() : ViewCommand<ProfRatingView>("ProfRatingView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.hideMessageBox()
    }

    override fun showFeatureDetails(feature: LeaguePresenter.Feature) {
        val command = ShowFeatureDetailsCommand(feature)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFeatureDetails(feature)
        viewCommands.afterApply(command)
    }

    /**
     * Feature details are one-off and are not replayed to later views.
     */
    inner class ShowFeatureDetailsCommand(val feature: LeaguePresenter.Feature) : ViewCommand<ProfRatingView>("showFeatureDetails", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showFeatureDetails(feature)
    }

    override fun showErrorText(error: String) {
        val command = ShowErrorTextCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorText(error)
        viewCommands.afterApply(command)
    }

    /**
     * The error text is shown only to the views attached at the moment of the call.
     */
    inner class ShowErrorTextCommand(val error: String) : ViewCommand<ProfRatingView>("showErrorText", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showErrorText(error)
    }

    override fun showFeatureInfo(feature: LeaguePresenter.Feature) {
        val command = ShowFeatureInfoCommand(feature)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFeatureInfo(feature)
        viewCommands.afterApply(command)
    }

    /**
     * Like showFeatureDetails, feature info is skipped and never replayed.
     */
    inner class ShowFeatureInfoCommand(val feature: LeaguePresenter.Feature) : ViewCommand<ProfRatingView>("showFeatureInfo", SkipStrategy::class.java) {
        override fun apply(mvpView: ProfRatingView) = mvpView.showFeatureInfo(feature)
    }
}
