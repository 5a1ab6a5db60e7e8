package unnamed

import java.util.Calendar
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * Declares the weekly rating screen commands for a Moxy presenter. Each show and hide pair shares
 * a tag, so the view state replays only the latest of each pair, and the week and statistics calls
 * keep only their latest value.
 */
interface StatisticsRatingView : MvpView {

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "StatisticsRatingView_loading_progress")
    fun showLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "StatisticsRatingView_message_box")
    fun showMessageBox()

    @AddToEndSingle
    fun showRatingWeek(week: Pair<Calendar, Calendar>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "StatisticsRatingView_loading_progress")
    fun hideLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "StatisticsRatingView_message_box")
    fun hideMessageBox()

    /** What counted in the rating in the week shown. */
    @AddToEndSingle
    fun showStatistics(statistics: List<Statistic>)
}
