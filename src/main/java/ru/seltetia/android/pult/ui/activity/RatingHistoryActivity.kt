package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.RatingHistoryPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.ActivityRatingApHistoryBinding
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.RatingHistoryAdapter
import unnamed.RatingHistoryItem
import unnamed.RatingHistoryView

/**
 * The history of the driver's rating (opened from the rating in the profile header): each change
 * with its date, grouped by day.
 */
open class RatingHistoryActivity : BaseActivity(true), RatingHistoryView {

    @InjectPresenter
    lateinit var presenter: RatingHistoryPresenter

    protected lateinit var binding: ActivityRatingApHistoryBinding
    private lateinit var adapter: RatingHistoryAdapter

    /** Which rating the screen shows: false the driver's rating, true the auto-assignment one. */
    open fun isAp(): Boolean = false

    open fun titleRes(): Int = R.string.label_rating_history

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRatingApHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, javaClass.simpleName)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(titleRes())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        adapter = RatingHistoryAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.messageBox.setOnRetryListener { presenter.load() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showLoadingProgress() {
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.progressView.visibility = View.GONE
    }

    override fun showEmptyMessage() {
        binding.messageBox.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun hideEmptyMessage() {
        binding.messageBox.hide()
    }

    override fun resetView() {
        adapter.submitData(emptyList())
        adapter.notifyDataSetChanged()
    }

    override fun showMessageBox() {
        binding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding.messageBox.hide()
    }

    override fun showContent() {
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.recyclerView.visibility = View.GONE
    }

    override fun showRatingHistory(data: List<RatingHistoryItem>) {
        adapter.submitData(data)
        adapter.notifyDataSetChanged()
    }
}
