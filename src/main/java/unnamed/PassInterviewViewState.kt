/*
 * Records every PassInterviewView call as a command, applies it to the views attached at the time,
 * and replays the queue to views attached later. Each method lets the strategy edit the queue in
 * beforeApply and stops there when no view is attached; otherwise it calls each view and runs
 * afterApply. Only the sending progress uses a shared tag. The other kept commands use
 * AddToEndSingleStrategy, which keys on the command class, so a question, answers, saved answers,
 * the empty state, the finished state and close can all sit in the queue at once, replaying in the
 * order of their latest calls. clearInput and showError are never kept.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [PassInterviewView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class PassInterviewViewState : MvpViewState<PassInterviewView>(), PassInterviewView {

    override fun showSendingProgress() {
        // Drops any queued sending-progress command first; after show and then hide, only
        // HideSendingProgressCommand remains.
        val command = ShowSendingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSendingProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowSendingProgressCommand() : ViewCommand<PassInterviewView>("PassInterviewView_sending_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.showSendingProgress()
    }

    override fun showQuestion(question: String) {
        val command = ShowQuestionCommand(question)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showQuestion(question)
        viewCommands.afterApply(command)
    }

    /**
     * A new question replaces the queued one, so a reattached view sees only the latest question.
     */
    inner class ShowQuestionCommand(val question: String) : ViewCommand<PassInterviewView>("showQuestion", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.showQuestion(question)
    }

    override fun clearInput() {
        val command = ClearInputCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearInput()
        viewCommands.afterApply(command)
    }

    /**
     * Skipped, so only the views attached at that moment clear their input; the call is never
     * replayed.
     */
    inner class ClearInputCommand() : ViewCommand<PassInterviewView>("clearInput", SkipStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.clearInput()
    }

    override fun hideSendingProgress() {
        val command = HideSendingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideSendingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with ShowSendingProgressCommand, so a finished send is not replayed as still
     * sending.
     */
    inner class HideSendingProgressCommand() : ViewCommand<PassInterviewView>("PassInterviewView_sending_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.hideSendingProgress()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Errors raised while no view is attached are dropped.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<PassInterviewView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.showError(error)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    /**
     * Kept in the queue, so a view attaching after close is closed again on replay.
     */
    inner class CloseCommand() : ViewCommand<PassInterviewView>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.close()
    }

    override fun showAnswers(answers: List<InterviewQuestion.InterviewAnswer>) {
        val command = ShowAnswersCommand(answers)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAnswers(answers)
        viewCommands.afterApply(command)
    }

    /**
     * showAnswers and showSavedAnswers are separate classes, so one of each can be queued and both
     * are replayed, in the order of their latest calls.
     */
    inner class ShowAnswersCommand(val answers: List<InterviewQuestion.InterviewAnswer>) : ViewCommand<PassInterviewView>("showAnswers", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.showAnswers(answers)
    }

    override fun showSavedAnswers(answers: List<InterviewQuestion.InterviewAnswer>) {
        val command = ShowSavedAnswersCommand(answers)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSavedAnswers(answers)
        viewCommands.afterApply(command)
    }

    inner class ShowSavedAnswersCommand(val answers: List<InterviewQuestion.InterviewAnswer>) : ViewCommand<PassInterviewView>("showSavedAnswers", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.showSavedAnswers(answers)
    }

    override fun showEmptyState() {
        val command = ShowEmptyStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyState()
        viewCommands.afterApply(command)
    }

    /**
     * Does not remove queued question or answer commands; a replay runs them and this one in call
     * order.
     */
    inner class ShowEmptyStateCommand() : ViewCommand<PassInterviewView>("showEmptyState", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.showEmptyState()
    }

    override fun showInterviewFinished() {
        val command = ShowInterviewFinishedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showInterviewFinished()
        viewCommands.afterApply(command)
    }

    /**
     * Stays queued alongside earlier question and answer commands rather than replacing them.
     */
    inner class ShowInterviewFinishedCommand() : ViewCommand<PassInterviewView>("showInterviewFinished", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PassInterviewView) = mvpView.showInterviewFinished()
    }
}
