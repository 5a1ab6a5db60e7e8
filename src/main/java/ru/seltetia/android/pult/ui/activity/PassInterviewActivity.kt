package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.PassInterviewPresenter
import unnamed.AnalyticsLogger
import unnamed.AnswersAdapter
import unnamed.BaseActivity
import unnamed.ErrorCatalog
import unnamed.InterviewQuestion
import unnamed.InterviewQuestionModel
import unnamed.PassInterviewBinding
import unnamed.PassInterviewView
import unnamed.ToastHelper

/**
 * Answering one survey question (EXTRA_QUESTION, an InterviewQuestionModel): its answers to pick
 * from, or a field for a typed answer. Closes with RESULT_OK once the answer was taken.
 */
class PassInterviewActivity : BaseActivity(true), PassInterviewView {

    @InjectPresenter
    lateinit var presenter: PassInterviewPresenter

    private lateinit var binding: PassInterviewBinding
    private var adapter: AnswersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PassInterviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "PassInterviewActivity")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.profile_menu_interviews)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.sendButton.setOnClickListener { presenter.send(binding.answerInput.text?.toString() ?: "") }
    }

    /** The question passed in the intent (an empty one when missing). */
    fun question(): InterviewQuestion {
        val model = intent.getParcelableExtra<InterviewQuestionModel>(EXTRA_QUESTION)
                ?: return InterviewQuestion("", "", InterviewQuestion.TYPE_SINGLE_CHOICE, emptyList())
        return InterviewQuestion(model.id, model.question, model.type,
                model.answers.map { InterviewQuestion.InterviewAnswer(it.answer, it.is_checked) })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showSendingProgress() {
        binding.sendButton.isEnabled = false
    }

    override fun hideSendingProgress() {
        binding.sendButton.isEnabled = true
    }

    override fun showQuestion(question: String) {
        binding.questionText.text = question
    }

    override fun clearInput() {
        binding.answerInput.setText("")
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun close() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showAnswers(answers: List<InterviewQuestion.InterviewAnswer>) {
        val multiChoice = question().isMultiChoice()
        adapter = AnswersAdapter(this, answers, multiChoice) { view ->
            val position = binding.recyclerView.getChildAdapterPosition(view)
            if (position >= 0) presenter.onAnswerClick(position)
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.visibility = View.VISIBLE
        binding.answerInputParent.visibility = View.GONE
    }

    override fun showSavedAnswers(answers: List<InterviewQuestion.InterviewAnswer>) {
        adapter?.notifyDataSetChanged()
    }

    /** The question has no answers to pick: the driver types one. */
    override fun showEmptyState() {
        binding.recyclerView.visibility = View.GONE
        binding.answerInputParent.visibility = View.VISIBLE
    }

    override fun showInterviewFinished() {
        ToastHelper.showResource(this, R.string.interview_answer_sent)
    }

    companion object {
        const val EXTRA_QUESTION = "EXTRA_QUESTION"
    }
}
