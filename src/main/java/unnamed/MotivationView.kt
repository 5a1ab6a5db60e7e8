package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The cargo motivation screen (GFMotivationActivity): the driver's rating and the programmes
 * running now with their progress. The strategies and tags are the ones MotivationViewState keeps.
 */
interface MotivationView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setData(ratingData: RatingState)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "GFMotivationView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "GFMotivationView_progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_message_box")
    fun showMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_message_box")
    fun hideMessageBox()
}
