/*
 * Declares the screen commands a presenter sends to the league rating view through Moxy. Each
 * method's strategy decides whether the command is stored in the view state and replayed when a
 * view attaches again, or is only delivered to a view attached at that moment.
 */
package unnamed

import java.util.HashMap
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

/**
 * Default for the interface: the latest call of each method is kept and replayed, replacing
 * earlier calls of that method.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ProfRatingView : MvpView {

    @AddToEndSingle
    fun showLeagueScore(score: Int, max_scores_limit: Int, list: List<LeaguePresenter.Feature>)

    @AddToEndSingle
    fun showStatistic(statistic: LeaguePresenter.Statistic)

    /**
     * SkipStrategy commands such as messages, errors and close are not stored, so a view that is
     * not attached never receives them.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMessageRes(res: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showLoadingPlaceholder()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    /**
     * showLoading and hideLoading share a tag, so only the last of the two stays in the state; the
     * message box pair works the same way.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "ProfRatingView_loading_progress")
    fun showLoading()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "ProfRatingView_loading_progress")
    fun hideLoading()

    @StateStrategyType(SkipStrategy::class)
    fun close()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "ProfRatingView_message_box")
    fun showMessageBox()

    @StateStrategyType(SkipStrategy::class)
    fun showDriverPosition(driver_group: Int, driver_position: Int, total_groups_count: Int, gifts: HashMap<Int, List<Int>>)

    @AddToEndSingle
    fun showPlayerState(c_position: Int, c_group: Int, groups_count: Int, moving_cnt: Int, score: Int, exchange_rate: String)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag="ProfRatingView_message_box")
    fun hideMessageBox()

    @StateStrategyType(SkipStrategy::class)
    fun showFeatureDetails(feature: LeaguePresenter.Feature)

    @StateStrategyType(SkipStrategy::class)
    fun showErrorText(error: String)

    @StateStrategyType(SkipStrategy::class)
    fun showFeatureInfo(feature: LeaguePresenter.Feature)
}
