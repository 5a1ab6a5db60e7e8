/*
 * Shows the driver's rating and one card per motivation programme, with all views built in code.
 * GFMotivationPresenter drives the screen through the MotivationView methods. setData fills the
 * rating line and the adapter, and the show/hide pairs toggle the spinner and the fixed "none now"
 * message. onCreate itself starts no loading. ProgrammeAdapter's items are swapped as a whole on
 * each setData.
 */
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
import ru.seltetia.android.pult.mvp.presenter.GFMotivationPresenter
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.CellGfMotivationBinding
import unnamed.MotivationItem
import unnamed.MotivationView
import unnamed.NumberFormatter
import unnamed.RatingState

/**
 * The cargo motivation screen (profile menu): the driver's rating and one card per programme
 * running now, with the progress towards its next step.
 */
class GFMotivationActivity : BaseActivity(true), MotivationView {

    @InjectPresenter
    lateinit var presenter: GFMotivationPresenter

    private lateinit var ratingView: TextView
    private lateinit var progress: ProgressBar
    private lateinit var messageView: TextView
    /**
     * A val created with the activity, so setData can always assign items. The lateinit views
     * exist only after onCreate, and any MotivationView call made before it would throw
     * UninitializedPropertyAccessException.
     */
    private val adapter = ProgrammeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.trackActivityScreen(this, "GFMotivationActivity")
        val toolbar = layoutInflater.inflate(R.layout.view_toolbar, null) as Toolbar
        ratingView = TextView(this).apply {
            // setPadding takes raw pixels, not dp.
            setPadding(32, 24, 32, 8)
            visibility = View.GONE
        }
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@GFMotivationActivity)
            // The qualifier is needed: inside apply a bare adapter means the RecyclerView's own
            // property, so "adapter = adapter" would assign it its own null value.
            adapter = this@GFMotivationActivity.adapter
        }
        progress = ProgressBar(this).apply { visibility = View.GONE }
        messageView = TextView(this).apply {
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            setText(R.string.motivation_none_now)
            visibility = View.GONE
        }
        val content = FrameLayout(this).apply {
            addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(messageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // Added last, so the spinner draws above the list and the message in the FrameLayout.
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(ratingView)
            // A height of 0 with weight 1 lets the content take whatever height the toolbar and
            // the rating line leave.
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

    override fun setData(ratingData: RatingState) {
        if (ratingData.hasRating) {
            ratingView.visibility = View.VISIBLE
            // The rating is converted to Double for the formatter, which shows one decimal.
            ratingView.text = getString(R.string.motivation_rating, NumberFormatter.formatOneDecimal(ratingData.rating.toDouble()))
        } else {
            ratingView.visibility = View.GONE
        }
        // The list is replaced, not merged, and notifyDataSetChanged redraws every row.
        adapter.items = ratingData.programmes
        adapter.notifyDataSetChanged()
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

    /** One card per programme: its name and how far the driver got towards the next step. */
    private inner class ProgrammeAdapter : RecyclerView.Adapter<ProgrammeAdapter.Holder>() {
        var items: List<MotivationItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(CellGfMotivationBinding.inflate(layoutInflater, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val binding = holder.binding
            binding.nameView.text = item.name
            // Every row but the last shows a divider: with 3 items, positions 0 and 1 show it and
            // position 2 hides it.
            binding.divider.visibility = if (position < itemCount - 1) View.VISIBLE else View.GONE
            // The target is the next step from the programme's progress, or else its first plan
            // step.
            val step = item.progress?.nextStep ?: item.planSteps.firstOrNull()
            // The maximum is never below 1. A step amount of 0, or no step at all, gives a max of
            // 1; an amount of 500 gives 500.
            binding.progressView.max = (step?.amount ?: 1).coerceAtLeast(1).toFloat()
            // A programme with no progress data draws at 0.
            binding.progressView.progress = (item.progress?.currentValue ?: 0).toFloat()
        }

        inner class Holder(val binding: CellGfMotivationBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
