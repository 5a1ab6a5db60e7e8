package ru.seltetia.android.pult.mvp.presenter

import java.util.Calendar
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ApiEndpoints
import unnamed.RatingEntry
import unnamed.RatingHistoryView
import unnamed.RequestExecutor
import unnamed.ServerDates

/**
 * Loads the history of the driver's rating ([ap] false, api/rating_history) or of the
 * auto-assignment rating ([ap] true, api/rating_ap_history) and shows it, newest first; an empty
 * history gets the empty message, a failed load the message box with a retry.
 */
@InjectViewState
class RatingHistoryPresenter(private val ap: Boolean = false) : MvpPresenter<RatingHistoryView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    fun load() {
        viewState.resetView()
        viewState.hideMessageBox()
        viewState.hideEmptyMessage()
        viewState.hideContent()
        viewState.showLoadingProgress()
        val call = if (ap) ApiEndpoints.Statistics.ratingApHistory() else ApiEndpoints.Statistics.ratingHistory()
        RequestExecutor.execute(call, { json ->
            viewState.hideLoadingProgress()
            if (json.optInt("status") == 1) {
                val history = parse(json)
                if (history.isEmpty()) {
                    viewState.showEmptyMessage()
                } else {
                    viewState.showContent()
                    viewState.showRatingHistory(history)
                }
            } else {
                viewState.showMessageBox()
            }
        }, { _, _ ->
            viewState.hideLoadingProgress()
            viewState.showMessageBox()
        })
    }

    companion object {
        /** "history": [{"rating", "type", "date" (moment or epoch seconds)}]. */
        fun parse(json: JSONObject): List<RatingEntry> {
            val array = json.optJSONArray("history") ?: return emptyList()
            return (0 until array.length()).mapNotNull { i ->
                val item = array.optJSONObject(i) ?: return@mapNotNull null
                val date = Calendar.getInstance()
                ServerDates.parseMoment(item.optString("date"))?.let { date.time = it }
                RatingEntry(item.optInt("rating"), item.optInt("type"), date)
            }
        }
    }
}
