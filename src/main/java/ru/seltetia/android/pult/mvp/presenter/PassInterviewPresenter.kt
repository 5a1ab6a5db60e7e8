package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.ErrorCatalog
import unnamed.InterviewQuestion
import unnamed.PassInterviewView
import unnamed.RequestExecutor
import unnamed.ResponseParser

/**
 * Answering one survey question: picking one answer (or several for a multiple-choice question), or
 * typing one when the question offers none; the answer goes to api/interview_answer.
 */
@InjectViewState
class PassInterviewPresenter(private val question: InterviewQuestion) : MvpPresenter<PassInterviewView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showQuestion(question.question)
        if (question.answers.isEmpty()) viewState.showEmptyState() else viewState.showAnswers(question.answers)
    }

    fun onAnswerClick(position: Int) {
        question.select(position)
        viewState.showSavedAnswers(question.answers)
    }

    /**
     * A question with answers needs one picked (INTERVIEW_SELECT_ANSWER), one without needs a typed
     * answer (INTERVIEW_ENTER_ANSWER); nothing is sent otherwise.
     */
    fun send(text: String) {
        val typed = text.trim()
        if (question.answers.isNotEmpty() && !question.isAnswered()) {
            viewState.showError(ErrorCatalog.INTERVIEW_SELECT_ANSWER)
            return
        }
        if (question.answers.isEmpty() && typed.isEmpty()) {
            viewState.showError(ErrorCatalog.INTERVIEW_ENTER_ANSWER)
            return
        }
        viewState.showSendingProgress()
        val picked = question.answers.filter { it.isChecked }.map { it.answer }
        RequestExecutor.execute(ApiEndpoints.Interviews.answer(question.id, picked, typed), { json ->
            viewState.hideSendingProgress()
            if (json.optInt("status") == 1) {
                viewState.clearInput()
                viewState.showInterviewFinished()
                viewState.close()
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _, _ ->
            viewState.hideSendingProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }
}
