package ru.seltetia.android.pult.mvp.presenter

import java.util.Calendar
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ApiEndpoints
import unnamed.RequestExecutor
import unnamed.Statistic
import unnamed.StatisticsRatingView

/**
 * What counted in the driver's rating week by week (api/statistics): the current week (Monday to
 * today) first; [previousWeek] and [nextWeek] move by seven days, never past the current week.
 */
@InjectViewState
class StatisticsRatingPresenter : MvpPresenter<StatisticsRatingView>() {

    /** How many weeks back the shown week is (0 = the current one). */
    private var weeksBack = 0

    /** Bumped on every [load]; only the latest request's response is shown. */
    private var requestId = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    fun previousWeek() {
        weeksBack++
        load()
    }

    fun nextWeek() {
        if (weeksBack > 0) {
            weeksBack--
            load()
        }
    }

    /** The week [weeksBack] weeks ago, Monday 00:00 to Sunday (or today for the current week). */
    fun week(): Pair<Calendar, Calendar> {
        val from = Calendar.getInstance()
        from.firstDayOfWeek = Calendar.MONDAY
        from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        from.set(Calendar.HOUR_OF_DAY, 0)
        from.set(Calendar.MINUTE, 0)
        from.set(Calendar.SECOND, 0)
        from.set(Calendar.MILLISECOND, 0)
        from.add(Calendar.DAY_OF_YEAR, -7 * weeksBack)
        val to = Calendar.getInstance()
        if (weeksBack > 0) {
            to.timeInMillis = from.timeInMillis
            to.add(Calendar.DAY_OF_YEAR, 6)
        }
        return Pair(from, to)
    }

    fun load() {
        val week = week()
        val id = ++requestId
        viewState.showRatingWeek(week)
        viewState.hideMessageBox()
        viewState.showLoadingProgress()
        RequestExecutor.execute(ApiEndpoints.Statistics.week(week.first.time, week.second.time), { json ->
            if (id != requestId) return@execute
            viewState.hideLoadingProgress()
            if (json.optInt("status") == 1) {
                val array = json.optJSONArray("statistics")
                val list = if (array == null) emptyList() else
                    (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { Statistic.fromJson(it) } }
                viewState.showStatistics(list)
            } else {
                viewState.showMessageBox()
            }
        }, { _, _ ->
            if (id != requestId) return@execute
            viewState.hideLoadingProgress()
            viewState.showMessageBox()
        })
    }
}
