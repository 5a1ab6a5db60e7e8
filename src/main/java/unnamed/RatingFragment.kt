/*
 * The league page builds its views in code: a score line, a horizontal progress bar, a prize-table
 * button and the feature list. They are stacked vertically, and the list takes the remaining
 * height. Activating and deleting features go to the host LeagueActivity, and sharing opens the
 * system chooser with the given text. onDestroyView clears the view references, so
 * showLeagueScore's null-safe calls then skip updating the views.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter
import ru.seltetia.android.pult.ui.activity.LeagueActivity

/**
 * The first page of the league screen: the driver's league points against the season's limit,
 * the features to activate with them (LeagueAdapter) and the way to the prize table.
 */
class RatingFragment : BaseFragment() {

    private var scoreView: TextView? = null
    private var scoreBar: ProgressBar? = null
    private var adapter: LeagueAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = DimensionHelper.dpToPx(context, 16)
        // Null when the host is not a LeagueActivity; the button and adapter callbacks then do
        // nothing.
        val league = activity as? LeagueActivity
        scoreView = TextView(context).apply { textSize = 16f }
        scoreBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        val prizeTable = Button(context).apply {
            setText(R.string.league_prize_table)
            setOnClickListener { league?.presenter?.showPrizeTable() }
        }
        adapter = LeagueAdapter(
            context,
            { id -> league?.activateFeature(id) },
            { data -> share(data) },
            { id -> league?.deleteFeature(id) }
        )
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@RatingFragment.adapter
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(scoreView)
            addView(scoreBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(prizeTable, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 makes the list fill whatever height the views above leave.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackFragmentScreen(this, "RatingFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scoreView = null
        scoreBar = null
        adapter = null
    }

    /** The points, the season's limit and the features; ignored while the page has no view. */
    fun showLeagueScore(score: Int, maxScoresLimit: Int, features: List<LeaguePresenter.Feature>) {
        // With a positive limit, score 40 and limit 100 read "40 / 100" after the label; a limit
        // of 0 or less shows only "40".
        scoreView?.text = getString(R.string.league_points_label) + ": " +
            (if (maxScoresLimit > 0) "$score / $maxScoresLimit" else score.toString())
        // max is at least the score and at least 1. Score 120 with limit 100 gives max 120, a full
        // bar. Score 0 with limit 0 gives max 1, not 0.
        scoreBar?.max = maxScoresLimit.coerceAtLeast(score).coerceAtLeast(1)
        scoreBar?.progress = score
        adapter?.update(score, features)
    }

    private fun share(data: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data)
        // A null title leaves the chooser its default heading.
        startActivity(Intent.createChooser(intent, null))
    }
}
