package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.InterviewQuestion
import unnamed.InterviewView2
import unnamed.QuestionList
import unnamed.RequestExecutor

/**
 * The surveys the driver has not passed yet (api/interviews): the list of their questions; a tap
 * opens the question to answer it, and the list is loaded again once it was answered.
 */
@InjectViewState
class InterviewPresenter : MvpPresenter<InterviewView2>() {

    private var questions: List<InterviewQuestion> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    fun load() {
        viewState.hideMessage()
        viewState.hideContent()
        viewState.showLoading()
        RequestExecutor.execute(ApiEndpoints.Interviews.questions(), { json ->
            viewState.hideLoading()
            if (json.optInt("status") == 1) {
                val array = json.optJSONArray("questions")
                val result = QuestionList(if (array == null) emptyList() else
                    (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { InterviewQuestion.fromJson(it) } }, 1)
                questions = result.questions
                if (questions.isEmpty()) {
                    viewState.clearMessage()
                } else {
                    viewState.showContent()
                    viewState.showQuestions(questions)
                }
            } else {
                viewState.showMessage()
            }
        }, { _, _ ->
            viewState.hideLoading()
            viewState.showMessage()
        })
    }

    fun onQuestionClick(position: Int) {
        questions.getOrNull(position)?.let { viewState.showNextQuestion(it) }
    }

    /** A question was answered on its screen: the rest are loaded again. */
    fun onQuestionAnswered() {
        load()
    }
}
