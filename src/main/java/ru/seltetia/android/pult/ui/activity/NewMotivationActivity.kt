package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.NewMotivationPresenter
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.ErrorCatalog
import unnamed.MotivationAdapter
import unnamed.MotivationItem
import unnamed.NewMotivationView
import unnamed.ToastHelper

/**
 * The driver's motivation programmes (opened from the map's carousel and the profile menu): the
 * programmes running now, then all programmes offered, with their steps and progress.
 */
class NewMotivationActivity : BaseActivity(true), NewMotivationView {

    @InjectPresenter
    lateinit var presenter: NewMotivationPresenter

    private lateinit var list: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var messageView: TextView
    private lateinit var blackListView: TextView
    private lateinit var adapter: MotivationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.trackActivityScreen(this, "NewMotivationActivity")
        val toolbar = layoutInflater.inflate(R.layout.view_toolbar, null) as Toolbar
        adapter = MotivationAdapter(this)
        list = RecyclerView(this).apply {
            id = R.id.view_new_motivation_list
            layoutManager = LinearLayoutManager(this@NewMotivationActivity)
            adapter = this@NewMotivationActivity.adapter
        }
        progress = ProgressBar(this).apply { visibility = View.GONE }
        messageView = TextView(this).apply {
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            setText(R.string.motivation_empty)
            visibility = View.GONE
            setOnClickListener { presenter.onRetryClicked() }
        }
        blackListView = TextView(this).apply {
            setPadding(32, 16, 32, 16)
            setText(R.string.motivation_in_black_list)
            visibility = View.GONE
        }
        val content = FrameLayout(this).apply {
            addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(messageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(blackListView)
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.motivation_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setData(data: List<MotivationItem>, extraData: List<MotivationItem>) {
        adapter.updateItems(extraData, data)
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showMessageBox() {
        messageView.visibility = View.VISIBLE
    }

    override fun hideMessageBox() {
        messageView.visibility = View.GONE
    }

    override fun resetMessageBox() {
        messageView.setText(R.string.motivation_empty)
        messageView.visibility = View.GONE
    }

    override fun showBlackListError() {
        blackListView.visibility = View.VISIBLE
    }

    override fun hideBlackListError() {
        blackListView.visibility = View.GONE
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }
}
