package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The motivation screen (NewMotivationActivity): the programmes running now and all programmes
 * offered, a progress, a message box (no programmes / could not load) and the black-list notice.
 * The strategies and tags are the ones NewMotivationViewState keeps.
 */
interface NewMotivationView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setData(data: List<MotivationItem>, extraData: List<MotivationItem>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_message_box")
    fun showMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_message_box")
    fun hideMessageBox()

    /** The message box goes back to its "could not load" state, for a retry. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_message_box")
    fun resetMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_black_list_error")
    fun showBlackListError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "NewMotivationView_black_list_error")
    fun hideBlackListError()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)
}
