package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AddressMatch
import unnamed.ApiEndpoints
import unnamed.EventBus
import unnamed.FindAddressOnMapView
import unnamed.GeoPoint
import unnamed.JsonResult
import unnamed.StatusResponse
import unnamed.Place
import unnamed.RequestExecutor
import unnamed.RequestType

/**
 * Picking a point on the map: a tap puts the pin there and the server is asked for the address
 * nearest to it (ADDRESS_BY_POINT); without one the point stands for itself. "Pick" hands the
 * place back.
 */
@InjectViewState
class FindAddressOnMapPresenter : MvpPresenter<FindAddressOnMapView>() {

    private var place: Place? = null
    private var lookupNumber = 0

    /** The place the screen opens with (the one the caller had), if any. */
    fun setInitialPlace(initial: Place?) {
        if (initial == null || place != null) return
        place = initial
        viewState.showLocation(initial.location)
        viewState.showPlace(initial)
    }

    fun onMapClick(point: GeoPoint) {
        viewState.showLocation(point)
        // Until an address is found the point is its own title ("lat,lon") and has no address line.
        val bare = Place("%.6f,%.6f".format(java.util.Locale.US, point.latitude, point.longitude), null, point)
        place = bare
        viewState.showPlace(bare)
        val number = ++lookupNumber
        viewState.showProgress()
        RequestExecutor.execute(ApiEndpoints.Addresses.byPoint(point.latitude, point.longitude), object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                if (number != lookupNumber) return
                viewState.hideProgress()
                val found = (response as? JsonResult)?.let { AddressMatch.listFromJson(it.json).firstOrNull() } ?: return
                // The address is named, the point stays where the driver put the pin.
                val named = Place(found.place.title, found.place.address, point)
                place = named
                viewState.showPlace(named)
            }

            override fun onRequestFailed(type: RequestType) {
                if (number == lookupNumber) viewState.hideProgress()
            }
        })
    }

    /** "Pick": the place chosen, or nothing (the screen closes without a result). */
    fun onPickClick() {
        lookupNumber++
        viewState.showSelectedPlace(place)
    }
}
