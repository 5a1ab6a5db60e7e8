/*
 * Moxy view contract for a statistics screen. Loading progress, message box, empty-plan message
 * and content each use a show and hide pair under one tag. As a result, a reattached view replays
 * only the last visibility call for each element. Plan progress keeps only its latest values.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface StatisticsView : MvpView {

    @StateStrategyType(tag = "StatisticsView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun showLoadingProgress()

    @StateStrategyType(tag = "StatisticsView_loading_progress", value = AddToEndSingleTagStrategy::class)
    fun hideLoadingProgress()

    /**
     * Each call replaces the queued one, so a recreated view shows only the most recent executed,
     * needed and sum numbers.
     */
    @AddToEndSingle
    fun showPlanProgress(executed: Int, need_execute: Int, sum: Int)

    @StateStrategyType(tag = "StatisticsView_message_box", value = AddToEndSingleTagStrategy::class)
    fun showMessageBox()

    @StateStrategyType(tag = "StatisticsView_message_box", value = AddToEndSingleTagStrategy::class)
    fun hideMessageBox()

    @StateStrategyType(tag = "StatisticsView_empty_plan_message", value = AddToEndSingleTagStrategy::class)
    fun showEmptyPlanMessage()

    @StateStrategyType(tag = "StatisticsView_empty_plan_message", value = AddToEndSingleTagStrategy::class)
    fun hideEmptyPlanMessage()

    @StateStrategyType(tag = "StatisticsView_content", value = AddToEndSingleTagStrategy::class)
    fun showContent()

    /**
     * Paired by tag with showContent; the later call of the two decides whether the content is
     * visible after reattach.
     */
    @StateStrategyType(tag = "StatisticsView_content", value = AddToEndSingleTagStrategy::class)
    fun hideContent()

}
