package ru.seltetia.android.pult.mvp.presenter

import android.content.Intent
import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.android.pult.ui.activity.FindAddressManuallyActivity
import unnamed.AddressMatch
import unnamed.ApiEndpoints
import unnamed.EventBus
import unnamed.FindAddressManuallyView
import unnamed.JsonResult
import unnamed.StatusResponse
import unnamed.Place
import unnamed.PlaceItem
import unnamed.RequestExecutor
import unnamed.RequestType

/**
 * Finding an address by typing: the street typed is looked up on the server (ADDRESS_SEARCH) a
 * moment after the driver stops typing; picking a street fills it in and moves on to the house,
 * picking a house hands the place back. A point can also be picked on the map instead.
 */
@InjectViewState
class FindAddressManuallyPresenter : MvpPresenter<FindAddressManuallyView>() {

    private val handler = Handler(Looper.getMainLooper())
    private val searchTask = Runnable { search() }

    private var street = ""
    private var house = ""
    /** The place the caller passed in (EXTRA_OBJECT), offered on the map and by "pick". */
    private var initialPlace: Place? = null
    private var intentHandled = false
    private var results: List<AddressMatch> = emptyList()
    /** Numbers the searches, so that only the answer to the latest one is shown. */
    private var searchNumber = 0

    override fun onDestroy() {
        handler.removeCallbacks(searchTask)
        searchNumber++
    }

    /** The screen's intent; it is read once. */
    fun onIntent(intent: Intent) {
        if (intentHandled) return
        intentHandled = true
        initialPlace = intent.getParcelableExtra(FindAddressManuallyActivity.EXTRA_OBJECT)
    }

    fun onStreetChanged(text: String) {
        street = text.trim()
        scheduleSearch()
    }

    fun onHouseChanged(text: String) {
        house = text.trim()
        if (street.isEmpty() && house.isNotEmpty()) {
            // A house number means nothing without its street.
            return
        }
        scheduleSearch()
    }

    fun onClearClick() {
        handler.removeCallbacks(searchTask)
        searchNumber++
        street = ""
        house = ""
        results = emptyList()
        viewState.setStreet("")
        viewState.setHouse("")
        viewState.showPlaces(emptyList())
        viewState.hideProgress()
        viewState.hideEmptyMessage()
    }

    fun onRetryClick() {
        search()
    }

    fun onPlaceClick(position: Int) {
        val match = results.getOrNull(position) ?: return
        if (match.isStreet) {
            // The street is chosen: its houses are listed next.
            street = match.street
            house = ""
            viewState.setStreet(match.street)
            viewState.setHouse("")
            viewState.showKeyboard()
            search()
        } else {
            viewState.addPlace(match.place)
        }
    }

    /** "Pick" in the toolbar: the house typed, else the place the screen was opened with. */
    fun onPickPlaceClick() {
        val houses = results.filter { !it.isStreet }
        val chosen = houses.firstOrNull { it.house.equals(house, ignoreCase = true) }?.place
            ?: houses.singleOrNull()?.place
            ?: initialPlace
        if (chosen != null) {
            viewState.addPlace(chosen)
        } else {
            viewState.showNoNetwork()
            viewState.finishScreen()
        }
    }

    fun openMap() {
        viewState.showSelectedPlace(initialPlace)
    }

    /** The point picked on the map; nothing when the map was left without one. */
    fun onMapResult(place: Place?) {
        if (place != null) viewState.addPlace(place)
    }

    private fun scheduleSearch() {
        handler.removeCallbacks(searchTask)
        handler.postDelayed(searchTask, SEARCH_DELAY_MS)
    }

    private fun search() {
        handler.removeCallbacks(searchTask)
        val number = ++searchNumber
        if (street.length < MIN_STREET_LENGTH) {
            results = emptyList()
            viewState.showPlaces(emptyList())
            viewState.hideProgress()
            viewState.hideEmptyMessage()
            return
        }
        viewState.showProgress()
        viewState.hideEmptyMessage()
        RequestExecutor.execute(ApiEndpoints.Addresses.search(street, house), object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                if (number != searchNumber) return
                viewState.hideProgress()
                if (response is JsonResult) {
                    results = AddressMatch.listFromJson(response.json)
                    viewState.showPlaces(results.map { PlaceItem(it.place) })
                    if (results.isEmpty()) {
                        viewState.showEmptyMessage()
                    } else {
                        viewState.hideEmptyMessage()
                        viewState.showList()
                    }
                } else {
                    viewState.showEmptyListMessage()
                }
            }

            override fun onRequestFailed(type: RequestType) {
                if (number != searchNumber) return
                viewState.hideProgress()
                viewState.showEmptyListMessage()
            }
        })
    }

    private companion object {
        const val SEARCH_DELAY_MS = 400L
        const val MIN_STREET_LENGTH = 2
    }
}
