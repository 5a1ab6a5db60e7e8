/*
 * Records each InterviewView2 call as a command and forwards it to every attached view. Each
 * method builds its command, lets viewCommands store or replace it according to the command's
 * strategy, returns early when no view is attached, and otherwise calls the views and then
 * afterApply. Storing happens before the view check, so a queued call made with no view attached
 * still reaches a view attached later; SkipStrategy calls are delivered only live. Commands that
 * share a tag replace each other, so the queue holds at most one loading, one message-box and one
 * content-visibility state.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [InterviewView2] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class InterviewViewState : MvpViewState<InterviewView2>(), InterviewView2 {

    /**
     * An error reported while no view is attached is dropped, because SkipStrategy stores nothing;
     * a view attached afterwards never sees it.
     */
    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<InterviewView2>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.showError(error)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        // beforeApply has to come before this early return: with no view attached the command is
        // still queued, so calling showLoading now and attaching a view later still shows the
        // spinner.
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideLoadingCommand, so showLoading followed by hideLoading leaves only
     * the hide in the queue, and a view attached afterwards is shown no spinner.
     */
    inner class ShowLoadingCommand() : ViewCommand<InterviewView2>("InterviewView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.showLoading()
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand() : ViewCommand<InterviewView2>("InterviewView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.hideLoading()
    }

    override fun showMessage() {
        val command = ShowMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage()
        viewCommands.afterApply(command)
    }

    /**
     * showMessage, hideMessage and clearMessage share this tag, so only the last of the three is
     * replayed.
     */
    inner class ShowMessageCommand() : ViewCommand<InterviewView2>("InterviewView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.showMessage()
    }

    override fun hideMessage() {
        val command = HideMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessage()
        viewCommands.afterApply(command)
    }

    inner class HideMessageCommand() : ViewCommand<InterviewView2>("InterviewView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.hideMessage()
    }

    override fun clearMessage() {
        val command = ClearMessageCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearMessage()
        viewCommands.afterApply(command)
    }

    inner class ClearMessageCommand() : ViewCommand<InterviewView2>("InterviewView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.clearMessage()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the content-visibility tag with HideContentCommand; whichever of the two came later
     * wins on replay.
     */
    inner class ShowContentCommand() : ViewCommand<InterviewView2>("InterviewView_content_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<InterviewView2>("InterviewView_content_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.hideContent()
    }

    override fun showQuestions(questions: List<InterviewQuestion>) {
        val command = ShowQuestionsCommand(questions)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showQuestions(questions)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy drops any earlier ShowQuestionsCommand, so a view attached later is
     * given only the most recent list.
     */
    inner class ShowQuestionsCommand(val questions: List<InterviewQuestion>) : ViewCommand<InterviewView2>("showQuestions", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.showQuestions(questions)
    }

    override fun showNextQuestion(question: InterviewQuestion) {
        val command = ShowNextQuestionCommand(question)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showNextQuestion(question)
        viewCommands.afterApply(command)
    }

    /**
     * With SkipStrategy the next question goes only to views attached at the time of the call; on
     * replay a view gets the last showQuestions list but no next-question step.
     */
    inner class ShowNextQuestionCommand(val question: InterviewQuestion) : ViewCommand<InterviewView2>("showNextQuestion", SkipStrategy::class.java) {
        override fun apply(mvpView: InterviewView2) = mvpView.showNextQuestion(question)
    }
}
