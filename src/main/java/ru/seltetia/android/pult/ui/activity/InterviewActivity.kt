/*
 * Lists the survey questions and sends the chosen one to PassInterviewActivity. InterviewPresenter
 * holds the data and calls the InterviewView2 methods here to toggle loading, content and the
 * message box, and to supply the questions. Row taps go back to it as positions through
 * onQuestionClick. When it calls showNextQuestion, the question is copied into a model and started
 * for result, and a RESULT_OK under REQUEST_PASS is reported through onQuestionAnswered.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.InterviewPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.ActivityInterviewBinding
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.ErrorCatalog
import unnamed.InterviewQuestion
import unnamed.InterviewQuestionModel
import unnamed.InterviewView2
import unnamed.ToastHelper

/**
 * The surveys to pass (menu item INTERVIEWS): one row per question; a tap opens
 * PassInterviewActivity for it.
 */
class InterviewActivity : BaseActivity(true), InterviewView2 {

    @InjectPresenter
    lateinit var presenter: InterviewPresenter

    private lateinit var binding: ActivityInterviewBinding
    private val adapter = QuestionsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInterviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "InterviewActivity")
        setSupportActionBar(binding.toolbarBinding.root)
        supportActionBar?.setTitle(R.string.profile_menu_interviews)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // The retry button asks the presenter to load again; onCreate itself starts no loading.
        binding.messageBox.setOnRetryListener { presenter.load() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results are ignored, so only a passed question is reported.
        if (requestCode == REQUEST_PASS && resultCode == Activity.RESULT_OK) presenter.onQuestionAnswered()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun showLoading() {
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.progressView.visibility = View.GONE
    }

    override fun showMessage() {
        // Failures use the connection-error look; clearMessage reuses the same box with EMPTY.
        binding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessage() {
        binding.messageBox.hide()
    }

    /** Nothing left to answer. */
    override fun clearMessage() {
        binding.messageBox.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun showContent() {
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.recyclerView.visibility = View.GONE
    }

    override fun showQuestions(questions: List<InterviewQuestion>) {
        adapter.questions = questions
        // The list is swapped as a whole and every row redrawn.
        adapter.notifyDataSetChanged()
    }

    override fun showNextQuestion(question: InterviewQuestion) {
        // The question is copied into the model PassInterviewActivity accepts, keeping each
        // answer's text and checked state in a new MutableList.
        val model = InterviewQuestionModel(question.id, question.question, question.type,
                question.answers.map { InterviewQuestionModel.InterviewAnswerModel(it.answer, it.isChecked) }.toMutableList())
        // Started for result so that onActivityResult can report success to the presenter.
        startActivityForResult(Intent(this, PassInterviewActivity::class.java)
                .putExtra(PassInterviewActivity.EXTRA_QUESTION, model), REQUEST_PASS)
    }

    private inner class QuestionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var questions: List<InterviewQuestion> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_order_text, parent, false)
            val holder = object : RecyclerView.ViewHolder(view) {}
            view.setOnClickListener {
                // The position is read at tap time because views are recycled; NO_POSITION (-1) is
                // ignored.
                val position = binding.recyclerView.getChildAdapterPosition(it)
                if (position >= 0) presenter.onQuestionClick(position)
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = questions[position].question
        }

        override fun getItemCount(): Int = questions.size
    }

    companion object {
        /**
         * The request code matched in onActivityResult; it only has to differ from any other
         * request code this activity uses.
         */
        private const val REQUEST_PASS = 731
    }
}
