package ru.seltetia.android.pult.mvp.presenter.layers

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ApiEndpoints
import unnamed.ErrorCatalog
import unnamed.MinimalKasResult
import unnamed.Minimalkas
import unnamed.MinimalkasView
import unnamed.RequestExecutor
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The guaranteed-minimum zones layer ("minimalkas", api/minimalkas): the zones of the car class the
 * driver picks (his own at first) for now, in 3 hours, or the whole schedule of a weekday; reloaded
 * every [PERIOD_MS] while the layer is shown.
 *
 * Answer: {"status": 1, "current_type_auto": <class shown>, "in_black_list": 0/1,
 * "minimalkas": [Minimalkas, ...]}.
 */
@InjectViewState
class LayerMinimalkasPresenter : MvpPresenter<MinimalkasView>() {

    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    private var generation = 0
    private var filterShown = false

    /** The car class asked for; -1 = the driver's own. */
    private var filterType = -1
    /** The car class of the last answer. */
    private var currentType = -1
    /** 0 = a moment ([offsetHours] from now); 1..7 = the schedule of that Calendar day. */
    private var weekday = 0
    private var offsetHours = 0

    private val poll = object : Runnable {
        override fun run() {
            load()
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setClassFilterVisible()
        viewState.hideFilter()
    }

    override fun onDestroy() {
        super.onDestroy()
        onStop()
    }

    /** The layer is shown: load now and every [PERIOD_MS]. */
    fun onStart() {
        if (started) return
        started = true
        handler.post(poll)
    }

    fun onStop() {
        started = false
        generation++
        handler.removeCallbacks(poll)
    }

    fun onRetryClicked() {
        viewState.hideErrorLoadingDialog()
        load()
    }

    /** The filter button: opens or closes the time / weekday panel. */
    fun onLeftButtonClick() {
        filterShown = !filterShown
        if (filterShown) viewState.showFilter() else viewState.hideFilter()
    }

    /** The class button (and the title): the car class picker. */
    fun onResetClick() {
        viewState.setTypeFilter(currentType, if (filterType == -1) currentType else filterType)
    }

    fun onTypeSelected(typeAuto: Int) {
        filterType = typeAuto
        load()
    }

    fun onNowSelected() {
        weekday = 0
        offsetHours = 0
        load()
    }

    fun onScheduleSelected() {
        weekday = 0
        offsetHours = 3
        load()
    }

    fun selectWeekday(weekdayId: Int) {
        weekday = weekdayId
        load()
    }

    private fun load() {
        val token = ++generation
        val at = Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(offsetHours.toLong()))
        viewState.showProgress()
        RequestExecutor.execute(ApiEndpoints.minimalkas(filterType, at, weekday), { json: JSONObject ->
            handler.post {
                if (token != generation) return@post
                viewState.hideProgress()
                if (json.optInt("status") == 1) show(parse(json)) else viewState.showError(ErrorCatalog.CANNOT_LOAD_DATA)
            }
        }, { _, _ ->
            handler.post {
                if (token != generation) return@post
                viewState.hideProgress()
                viewState.showErrorLoadingDialog()
            }
        })
    }

    private fun parse(json: JSONObject): MinimalKasResult {
        val array = json.optJSONArray("minimalkas")
        val zones = ArrayList<Minimalkas>()
        if (array != null) {
            for (i in 0 until array.length()) {
                val zone = array.optJSONObject(i)?.let { Minimalkas.fromJson(it) } ?: continue
                // A zone needs an outline to be drawn.
                if (zone.points.isNotEmpty()) zones += zone
            }
        }
        val blackListed = json.optBoolean("in_black_list", false) || json.optInt("in_black_list") == 1
        return MinimalKasResult(json.optInt("current_type_auto", filterType), zones, blackListed, json.optInt("status"))
    }

    private fun show(result: MinimalKasResult) {
        currentType = result.current_type_auto
        if (result.in_black_list) {
            viewState.showBlackListError()
            viewState.showMinimalkas(emptyList(), currentType)
        } else {
            viewState.hideBlackListError()
            viewState.showMinimalkas(result.minimalkas, currentType)
        }
    }

    companion object {
        const val PERIOD_MS = 60_000L
    }
}
