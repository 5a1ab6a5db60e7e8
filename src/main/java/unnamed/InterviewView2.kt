/*
 * Declares what a Moxy presenter can tell an interview screen to do: loading, message box, content
 * visibility, the question list, the next question and errors. Commands sharing a tag replace one
 * another in the saved view state, so a reattached view replays only the latest of each pair.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface InterviewView2 : MvpView {
    /**
     * Skipped commands are not stored, so an error runs only on an attached view and is never
     * replayed later.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_loading_progress")
    fun showLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_loading_progress")
    fun hideLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_message_box")
    fun showMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_message_box")
    fun hideMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_message_box")
    fun clearMessage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_content_visibility")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "InterviewView_content_visibility")
    fun hideContent()

    @AddToEndSingle
    fun showQuestions(questions: List<InterviewQuestion>)

    @StateStrategyType(SkipStrategy::class)
    fun showNextQuestion(question: InterviewQuestion)
}
