/*
 * Turns a league statistic snapshot into a fixed list of labelled rows and shows them in a
 * RecyclerView. setStatistic rebuilds the backing list from the statistic, with each row holding a
 * localized title, a formatted count and a points string. onBindViewHolder then copies those
 * strings into a cell laid out from cell_league_statistic. Rows appear in the order they are
 * added.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

class LeagueStatsAdapter(private val context: Context) : RecyclerView.Adapter<LeagueStatsAdapter.StatViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val items = ArrayList<StatisticItem>()

    /**
     * Clears the list before refilling it, so repeated calls replace the rows rather than append
     * to them, and the row count stays at nine.
     */
    fun setStatistic(statistic: LeaguePresenter.Statistic) {
        items.clear()
        // toInt() drops any fractional part of a fractional score, so 12.7 points shows as "12".
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_nal_orders), statistic.nalOrders().toString(), statistic.nalBalls().toInt().toString()))
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_bn_orders), statistic.bnOrders().toString(), statistic.bnBalls().toInt().toString()))
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_card_in_car_orders), statistic.cardInCarOrders().toString(), statistic.cardInCarBalls().toInt().toString()))
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_hexo_down_orders), statistic.hexoDownOrders().toString(), statistic.hexoDownBalls().toInt().toString()))
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_late_orders), statistic.lateOrders().toString(), statistic.lateBalls().toInt().toString()))
        val ed3Count = statistic.ed3MetersCount()
        // ed3Count both picks the plural form and fills the number in it. This row's points are
        // stringified as they are, without the toInt() truncation the other rows use.
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_ed3_meters), context.resources.getQuantityString(R.plurals.meters, ed3Count, ed3Count), statistic.ed3MetersBalls().toString()))
        // Online time is passed to the formatter as minutes times 60, so 90 minutes becomes 5400.
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_minutes_online), Formatter.TimeFormatter.instance.formatShortDuration(context, statistic.minutesOnline()*60), statistic.minutesOnlineBalls().toInt().toString()))
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_child_sit_orders), statistic.childSitOrders().toString(), statistic.childSitBalls().toInt().toString()))
        items.add(StatisticItem(context.getString(R.string.prof_rating_stat_brend_orders), statistic.brendOrders().toString(), statistic.brendBalls().toInt().toString()))
    }


    override fun onBindViewHolder(holder: StatViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.valueView.text = item.value
        holder.ballsView.text = item.balls
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatViewHolder {
        // attachToRoot is false because RecyclerView attaches the cell itself; parent is still
        // passed so the layout params resolve.
        val view = inflater.inflate(R.layout.cell_league_statistic, parent, false)
        return StatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds strings that are already formatted, so binding does no conversion.
     */
    class StatisticItem(val title: String, val value: String, val balls: String)

    inner class StatViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: TextView = itemView.findViewById(R.id.view_tv_title)
        val valueView: TextView = itemView.findViewById(R.id.view_tv_value)
        private val ballsLabelView: TextView = itemView.findViewById(R.id.view_tv_balls_label)
        val ballsView: TextView = itemView.findViewById(R.id.view_tv_balls)

    }
}
