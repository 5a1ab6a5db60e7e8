/*
 * Moxy view for an interview screen, whose annotations choose what the view state replays on
 * reattach. Errors are skipped and only the latest driver info is kept. Each show/hide pair shares
 * a tag, so the two calls replace each other and only the latest one is replayed.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface InterviewView : MvpView {
    @StateStrategyType(SkipStrategy::class)
    fun showError(info: ErrorInfo)

    @AddToEndSingle
    fun showDriverInfo(info: DriverInfo)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_loading_progress")
    fun showLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_loading_progress")
    fun hideLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_message_box")
    fun showMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_message_box")
    fun hideMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_content")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_content")
    fun hideContent()
}
