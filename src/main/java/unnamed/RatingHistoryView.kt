/*
 * Declares the commands for a rating history screen, which Moxy stores and replays to a view when
 * it reattaches. Each show/hide pair shares a tag, so only the newer call of the pair is kept.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface RatingHistoryView : MvpView {
    /**
     * Shares its tag with hideLoadingProgress, so whichever call comes later replaces the other in
     * saved state.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_loading_progress")
    fun showLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_loading_progress")
    fun hideLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_empty_message")
    fun showEmptyMessage()

    /**
     * Goes only to a currently attached view and is never replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun resetView()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_message_box")
    fun showMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_message_box")
    fun hideMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_content")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_content")
    fun hideContent()

    /**
     * Only the latest list is kept for replay.
     */
    @AddToEndSingle
    fun showRatingHistory(data: List<RatingHistoryItem>)
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "RatingHistoryView_empty_message")
    fun hideEmptyMessage()
}
