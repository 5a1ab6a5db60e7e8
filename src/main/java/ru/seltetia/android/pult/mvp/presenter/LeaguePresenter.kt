package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.citymobil.cargo.R
import unnamed.ApiEndpoints
import unnamed.ErrorCatalog
import unnamed.ErrorResponse2
import unnamed.EventBus
import unnamed.JsonResult
import unnamed.StatusResponse
import unnamed.ProfRatingView
import unnamed.RequestExecutor
import unnamed.RequestType
import java.util.Date

/**
 * The drivers league (LeagueActivity): the driver's league points, place and group, the
 * statistics the points come from, and the features that can be activated with the points
 * (LEAGUE_INFO). Activating (LEAGUE_FEATURE_BUY) and deleting (LEAGUE_FEATURE_DELETE) are
 * confirmed first; afterwards the league is loaded again. The prize table of the groups is shown
 * from here too.
 */
@InjectViewState
class LeaguePresenter : MvpPresenter<ProfRatingView>() {

    /** A feature's state once it was activated; [shareData] is a text the driver may share. */
    sealed class State(val shareData: String?)

    /** Active until [until]. */
    class EnabledState(val until: Date, shareData: String?) : State(shareData)

    /** Used up: it can be activated again from [until]. */
    class UnavailableState(val until: Date, shareData: String?) : State(shareData)

    /** Its state as the server words it. */
    class MessageState(val message: String, shareData: String?) : State(shareData)

    /** Simply on. */
    class OnState(shareData: String?) : State(shareData)

    /**
     * A feature of the league: [cost] in league points; [kind] "paid_shifts" stands for the paid
     * shifts at special rates (bought on their own screen); [state] null = not active.
     */
    class Feature(val id: String, val name: String, val cost: Int, val kind: String, val state: State?) {
        val opensPaidShifts: Boolean
            get() = kind == KIND_PAID_SHIFTS
    }

    /** What the driver earned his points with: the orders (or metres, minutes) and their points. */
    class Statistic(private val json: JSONObject) {
        fun nalOrders(): Int = json.optInt("nal_orders")
        fun nalBalls(): Double = json.optDouble("nal_balls", 0.0)
        fun bnOrders(): Int = json.optInt("bn_orders")
        fun bnBalls(): Double = json.optDouble("bn_balls", 0.0)
        fun cardInCarOrders(): Int = json.optInt("card_in_car_orders")
        fun cardInCarBalls(): Double = json.optDouble("card_in_car_balls", 0.0)
        fun hexoDownOrders(): Int = json.optInt("hexo_down_orders")
        fun hexoDownBalls(): Double = json.optDouble("hexo_down_balls", 0.0)
        fun lateOrders(): Int = json.optInt("late_orders")
        fun lateBalls(): Double = json.optDouble("late_balls", 0.0)
        fun ed3MetersCount(): Int = json.optInt("ed3_meters_count")
        fun ed3MetersBalls(): Int = json.optInt("ed3_meters_balls")
        fun minutesOnline(): Int = json.optInt("minutes_online")
        fun minutesOnlineBalls(): Double = json.optDouble("minutes_online_balls", 0.0)
        fun childSitOrders(): Int = json.optInt("child_sit_orders")
        fun childSitBalls(): Double = json.optDouble("child_sit_balls", 0.0)
        fun brendOrders(): Int = json.optInt("brend_orders")
        fun brendBalls(): Double = json.optDouble("brend_balls", 0.0)
    }

    private var score = 0
    private var features: List<Feature> = emptyList()
    private var group = -1
    private var position = -1
    private var groupsCount = 0
    private val gifts = HashMap<Int, List<Int>>()
    /** The feature waiting for the driver's confirmation (activate or delete). */
    private var pending: Feature? = null
    private var loading = false
    private var changing = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadData()
    }

    fun refresh() = loadData()

    fun loadData() {
        if (loading) return
        loading = true
        viewState.showLoading()
        viewState.showMessageBox()
        RequestExecutor.execute(ApiEndpoints.League.info(), object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                loading = false
                viewState.hideLoading()
                if (response is JsonResult) {
                    show(response.json)
                } else {
                    (response as? ErrorResponse2)?.error?.let { viewState.showError(it) }
                    viewState.hideMessageBox()
                }
            }

            override fun onRequestFailed(type: RequestType) {
                loading = false
                viewState.hideLoading()
                // The message box with its retry button.
                viewState.hideMessageBox()
            }
        })
    }

    /** The driver wants the feature [id]. */
    fun activate(id: String) {
        val feature = features.firstOrNull { it.id == id } ?: return
        when {
            feature.opensPaidShifts -> viewState.showLoadingPlaceholder()
            score < feature.cost -> viewState.showMessageRes(R.string.not_enough_balls_in_league)
            else -> {
                pending = feature
                viewState.showFeatureInfo(feature)
            }
        }
    }

    fun confirmBuy() {
        val feature = pending ?: return
        pending = null
        change(ApiEndpoints.League.buyFeature(feature.id))
    }

    /** The driver wants to delete the active feature [id]. */
    fun delete(id: String) {
        val feature = features.firstOrNull { it.id == id } ?: return
        pending = feature
        viewState.showFeatureDetails(feature)
    }

    fun confirmDelete() {
        val feature = pending ?: return
        pending = null
        change(ApiEndpoints.League.deleteFeature(feature.id))
    }

    /** The prizes of the places in each group, with the driver's own place. */
    fun showPrizeTable() {
        if (groupsCount <= 0 || gifts.isEmpty()) {
            viewState.showMessageRes(R.string.page_temprorary_unavailable)
            return
        }
        viewState.showDriverPosition(group, position, groupsCount, HashMap(gifts))
    }

    private fun change(call: unnamed.HttpCall) {
        if (changing) return
        changing = true
        viewState.showLoading()
        RequestExecutor.execute(call, object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                changing = false
                viewState.hideLoading()
                if (response is JsonResult) {
                    loadData()
                } else {
                    val error = (response as? ErrorResponse2)?.error ?: ErrorCatalog.GENERIC_ERROR
                    val text = error.customMessage
                    if (!text.isNullOrEmpty()) viewState.showErrorText(text) else viewState.showError(error)
                }
            }

            override fun onRequestFailed(type: RequestType) {
                changing = false
                viewState.hideLoading()
                viewState.showError(ErrorCatalog.ERROR_CODE_103)
            }
        })
    }

    private fun show(json: JSONObject) {
        score = json.optInt("score")
        group = json.optInt("group", -1)
        position = json.optInt("position", -1)
        groupsCount = json.optInt("groups_count")
        val array = json.optJSONArray("features")
        features = (0 until (array?.length() ?: 0)).mapNotNull { i -> array?.optJSONObject(i)?.let { parseFeature(it) } }
        gifts.clear()
        json.optJSONObject("gifts")?.let { map ->
            for (key in map.keys()) {
                val prizes = map.optJSONArray(key) ?: continue
                key.toIntOrNull()?.let { g -> gifts[g] = (0 until prizes.length()).map { prizes.optInt(it) } }
            }
        }
        viewState.showPlayerState(position, group, groupsCount, json.optInt("moving_cnt"), score, json.optString("exchange_rate"))
        viewState.showLeagueScore(score, json.optInt("max_scores_limit"), features)
        viewState.showStatistic(Statistic(json.optJSONObject("statistic") ?: JSONObject()))
    }

    private fun parseFeature(json: JSONObject): Feature {
        val state = json.optJSONObject("state")?.let { s ->
            val share = s.optString("share_data").takeIf { it.isNotEmpty() }
            val until = Date(s.optLong("until") * 1000L)
            when (s.optString("type")) {
                "enabled" -> EnabledState(until, share)
                "unavailable" -> UnavailableState(until, share)
                "message" -> MessageState(s.optString("message"), share)
                else -> OnState(share)
            }
        }
        return Feature(json.optString("id"), json.optString("name"), json.optInt("cost"), json.optString("kind", "feature"), state)
    }

    companion object {
        const val KIND_PAID_SHIFTS = "paid_shifts"
    }
}
