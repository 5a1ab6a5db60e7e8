/*
 * Loads the driver's pending partner-change request when the view first attaches, searches
 * partners by the typed name and sends the move request for the partner picked. Each call goes
 * through RequestExecutor: a JSON status of 1 is success, any other status shows the server's
 * error, and a failed call shows ERROR_CODE_103. Search answers are checked against a counter, so
 * only the newest query's answer reaches the view.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ApiEndpoints
import unnamed.ChangePartnerView
import unnamed.ErrorCatalog
import unnamed.RequestExecutor
import unnamed.ResponseParser

/**
 * Moving to another partner (fleet): shows the pending request (api/partner_change_request), finds
 * partners by name (api/partner_search, from two letters on) and asks to move to the one picked
 * (api/partner_change).
 */
@InjectViewState
class ChangePartnerPresenter : MvpPresenter<ChangePartnerView>() {

    /**
     * Raised on every search call; a callback whose captured value no longer matches belongs to an
     * older query and is dropped. For example, after typing "ab" then "abc", only the "abc"
     * results show, even if "ab" answers last.
     */
    private var searchGeneration = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadActiveRequest()
    }

    fun loadActiveRequest() {
        viewState.hideMessageBox()
        viewState.showProgress()
        RequestExecutor.execute(ApiEndpoints.Partners.activeRequest(), { json ->
            viewState.hideProgress()
            if (json.optInt("status") == 1) {
                val request = json.optJSONObject("request")
                if (request != null) {
                    // The pending request is shown as a one-entry map of partner id to name, the
                    // same shape select passes after a successful move.
                    viewState.showPartnerNames(mapOf(request.optInt("partner_id") to request.optString("partner_name")))
                } else {
                    viewState.hideActiveRequest()
                }
            } else {
                viewState.showMessageBox(ResponseParser.errorInfo(json))
            }
        }, { _, _ ->
            viewState.hideProgress()
            viewState.showMessageBox(ErrorCatalog.ERROR_CODE_103)
        })
    }

    fun search(query: String) {
        val text = query.trim()
        // Raised before the length check, so cutting the query below two letters also discards any
        // search still in flight.
        val generation = ++searchGeneration
        if (text.length < 2) {
            viewState.hideSearchProgress()
            viewState.hideSearchResults()
            viewState.clearMessageBox()
            return
        }
        viewState.showSearchProgress()
        RequestExecutor.execute(ApiEndpoints.Partners.search(text), { json ->
            if (generation != searchGeneration) return@execute
            viewState.hideSearchProgress()
            if (json.optInt("status") == 1) {
                val names = parseNames(json)
                // An empty partner list is shown as an info message, not as an error.
                if (names.isEmpty()) {
                    viewState.hideSearchResults()
                    viewState.showMessageBoxInfo()
                } else {
                    viewState.clearMessageBox()
                    viewState.showSearchResults(names)
                }
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _, _ ->
            if (generation != searchGeneration) return@execute
            viewState.hideSearchProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    fun select(partnerId: Int, name: String) {
        viewState.showProgress()
        RequestExecutor.execute(ApiEndpoints.Partners.change(partnerId), { json ->
            viewState.hideProgress()
            if (json.optInt("status") == 1) {
                viewState.hideSearchResults()
                viewState.showPartnerNames(mapOf(partnerId to name))
            } else {
                viewState.showError(ResponseParser.errorInfo(json))
            }
        }, { _, _ ->
            viewState.hideProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        })
    }

    private fun parseNames(json: JSONObject): Map<Int, String> {
        // A missing "partners" array gives an empty map, which search shows as no matches. Entries
        // that are not objects are skipped. A repeated id keeps its last name at the place where
        // it first appeared.
        val array = json.optJSONArray("partners") ?: return emptyMap()
        val result = LinkedHashMap<Int, String>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            result[item.optInt("id")] = item.optString("name")
        }
        return result
    }
}
