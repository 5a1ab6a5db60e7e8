/*
 * Shows league statistics in a vertical list that the fragment builds in code, with a new adapter
 * for each created view. Statistics pushed in through setStatistic replace the adapter's data and
 * redraw the whole list.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

class LeagueStatisticFragment : BaseFragment() {

    var adapter: LeagueStatsAdapter? = null
    var recyclerView: RecyclerView? = null

    /**
     * Before onCreateView has run the adapter is null, so the statistic is dropped.
     */
    fun setStatistic(statistic: LeaguePresenter.Statistic) {
        adapter?.setStatistic(statistic)
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        AnalyticsLogger.trackFragmentScreen(this, "LeagueStatisticFragment")
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        adapter = LeagueStatsAdapter(inflater.context)
        recyclerView = RecyclerView(inflater.context).also { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(inflater.context)
            recyclerView.setPadding(0, DimensionHelper.dpToPx(inflater.context, 4), 0, 0)
            // With clipToPadding off, rows scroll into the 4 dp top padding instead of being
            // clipped at it.
            recyclerView.clipToPadding = false
        }
        return recyclerView
    }

}
