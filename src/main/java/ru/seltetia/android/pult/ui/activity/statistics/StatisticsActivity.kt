/*
 * Shows the driver's statistics screen by serving two presenters at once. One presenter drives the
 * plan block: the loading spinner, the connection-error box, the plan text and bar, and the
 * empty-plan note. The other drives the weekly rating block: the date range of the week shown and
 * one text row per statistic. The activity only finds its views in onCreate and forwards taps to
 * the presenters, which decide when each show or hide method is called. Both blocks share one
 * spinner and one message box, so a retry reloads both.
 */
package ru.seltetia.android.pult.ui.activity.statistics

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import java.util.Calendar
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.StatisticsPresenter
import ru.seltetia.android.pult.mvp.presenter.StatisticsRatingPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.AppComponents
import unnamed.BaseActivity
import unnamed.NumberFormatter
import unnamed.Statistic
import unnamed.StatisticsRatingView
import unnamed.StatisticsView

/**
 * The driver's statistics (menu item STATISTIC): the plan of the current period (StatisticsView,
 * StatisticsPresenter) and, week by week, what counted in the rating (StatisticsRatingView,
 * StatisticsRatingPresenter).
 */
class StatisticsActivity : BaseActivity(true), StatisticsView, StatisticsRatingView {

    @InjectPresenter
    lateinit var presenter: StatisticsPresenter

    /**
     * Gets the previous-week and next-week taps and a share of the retry. The rating callbacks
     * showRatingWeek and showStatistics belong to its view contract.
     */
    @InjectPresenter
    lateinit var ratingPresenter: StatisticsRatingPresenter

    /**
     * Bound once in onCreate. Every view callback below reads these lateinit fields, so none may
     * run before onCreate or it throws.
     */
    private lateinit var planParent: View
    private lateinit var planText: TextView
    private lateinit var planProgress: ProgressBar
    private lateinit var emptyPlanText: View
    private lateinit var weekText: TextView
    private lateinit var statisticsList: LinearLayout
    /**
     * One spinner for the whole screen: any hideLoadingProgress call hides it, whichever load
     * showed it.
     */
    private lateinit var progress: View
    private lateinit var messageBox: MMessageBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        AnalyticsLogger.trackActivityScreen(this, "StatisticsActivity")
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(R.string.label_statistics)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        planParent = findViewById(R.id.view_plan_parent)
        planText = findViewById(R.id.view_tv_plan)
        planProgress = findViewById(R.id.view_plan_progress)
        emptyPlanText = findViewById(R.id.view_tv_empty_plan)
        weekText = findViewById(R.id.view_tv_week)
        statisticsList = findViewById(R.id.view_statistics_list)
        progress = findViewById(R.id.view_progress)
        messageBox = findViewById(R.id.view_message_box)
        // Retry restarts both loads, so one tap on the single message box recovers whichever block
        // failed.
        messageBox.setOnRetryListener {
            presenter.load()
            ratingPresenter.load()
        }
        // Week navigation goes only to the rating presenter, so the plan block keeps what it last
        // loaded.
        findViewById<View>(R.id.view_btn_prev_week).setOnClickListener { ratingPresenter.previousWeek() }
        findViewById<View>(R.id.view_btn_next_week).setOnClickListener { ratingPresenter.nextWeek() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow just finishes this activity. Every other item falls through to
        // the base handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showLoadingProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        progress.visibility = View.GONE
    }

    override fun showPlanProgress(executed: Int, need_execute: Int, sum: Int) {
        // Only sum is formatted as a price. executed and need_execute go into the string as plain
        // integers.
        planText.text = getString(R.string.statistics_plan, executed, need_execute, NumberFormatter.Price(sum).toDisplayText())
        // The max is clamped to at least 1, so a zero plan still gives a usable bar. For example,
        // need_execute 0 and executed 3 give max 1 and progress 1, a full bar.
        planProgress.max = maxOf(need_execute, 1)
        // Progress is capped at the max that was set just above, so going over the plan shows a
        // full bar. For example, executed 12 with need_execute 10 gives progress 10 of 10.
        planProgress.progress = minOf(executed, planProgress.max)
    }

    override fun showMessageBox() {
        messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        messageBox.hide()
    }

    override fun showEmptyPlanMessage() {
        emptyPlanText.visibility = View.VISIBLE
    }

    override fun hideEmptyPlanMessage() {
        emptyPlanText.visibility = View.GONE
    }

    /**
     * Toggles only planParent. The week header and statistics list stay as they are.
     */
    override fun showContent() {
        planParent.visibility = View.VISIBLE
    }

    override fun hideContent() {
        planParent.visibility = View.GONE
    }

    /**
     * first is the start of the week and second its end. Both go through the app's day formatter
     * and are joined as "start - end".
     */
    override fun showRatingWeek(week: Pair<Calendar, Calendar>) {
        val formatter = AppComponents.dayFormatter()
        weekText.text = formatter.format(week.first.time) + " - " + formatter.format(week.second.time)
    }

    override fun showStatistics(statistics: List<Statistic>) {
        // The old rows are removed first, so each call after a week switch replaces the list
        // instead of appending to it.
        statisticsList.removeAllViews()
        // An empty week gets one placeholder row. The loop below then adds nothing.
        if (statistics.isEmpty()) {
            statisticsList.addView(row(getString(R.string.statistics_empty_week)))
        }
        for (item in statistics) {
            // points is converted to Float and handed to NumberFormatter.formatFloat with 1 as its
            // second argument.
            statisticsList.addView(row(getString(R.string.statistics_row, item.name, item.count,
                    NumberFormatter.formatFloat(item.points.toFloat(), 1))))
        }
    }

    /**
     * Builds a plain text row. The padding of 16 is in raw pixels, not dp. The colour is resolved
     * against the current theme.
     */
    private fun row(text: String): TextView = FontableTextView(this).apply {
        this.text = text
        setPadding(0, 16, 0, 16)
        setTextColor(resources.getColor(R.color.base_normal_text_color, theme))
    }
}
