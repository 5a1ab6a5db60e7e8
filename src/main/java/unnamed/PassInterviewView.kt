/*
 * Declares what a Moxy presenter can tell a screen that asks interview questions one at a time to
 * do: show answers and sending progress, and report errors. Most commands keep only their latest
 * call for replay, while clearInput and showError run only on an attached view.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface PassInterviewView : MvpView {
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PassInterviewView_sending_progress")
    fun showSendingProgress()

    @AddToEndSingle
    fun showQuestion(question: String)

    @StateStrategyType(SkipStrategy::class)
    fun clearInput()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "PassInterviewView_sending_progress")
    fun hideSendingProgress()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @AddToEndSingle
    fun close()

    @AddToEndSingle
    fun showAnswers(answers: List<InterviewQuestion.InterviewAnswer>)

    @AddToEndSingle
    fun showSavedAnswers(answers: List<InterviewQuestion.InterviewAnswer>)

    @AddToEndSingle
    fun showEmptyState()

    @AddToEndSingle
    fun showInterviewFinished()
}
