/*
 * Polls the server for drivers near the driver's position and shows them on a map layer. While the
 * layer is shown, a runnable on the main looper reschedules itself and loads every PERIOD_MS. Each
 * load asks for drivers within RADIUS_M of the last known location, or the city's position when
 * there is none, for the chosen car class. A generation counter pairs each answer with its
 * request, so hiding the layer or starting a newer load makes earlier answers be dropped. Picking
 * another class clears the clusters and loads at once.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import ru.seltetia.android.pult.helper.LocationHelper
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.CityService
import unnamed.GeoPoint
import unnamed.LayerDriversMapView
import unnamed.MapDriver
import unnamed.RequestExecutor
import unnamed.toGeoPoint

/**
 * The drivers-map layer: other drivers around the driver (api/drivers_map), of the car class the
 * driver picks (his own at first, -405 for all classes), reloaded every [PERIOD_MS] while the layer
 * is shown.
 */
@InjectViewState
class LayerDriversMapPresenter : MvpPresenter<LayerDriversMapView>() {

    private val handler = Handler(Looper.getMainLooper())
    private var typeAutoId = -405
    private var shown = false
    /**
     * Raised by each load and by hiding the layer; an answer carrying an older token is ignored,
     * so a late reply cannot redraw a hidden layer or an earlier class.
     */
    private var generation = 0

    private val poll = object : Runnable {
        override fun run() {
            load()
            // Rescheduled even when load finds no position and sends nothing, so the loop lasts
            // until removeCallbacks.
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val own = AccountManager.getDriverAutoType()
        if (own > 0) typeAutoId = own
        viewState.showFilterButton()
        viewState.showTypeAutoName(typeAutoId)
    }

    override fun onDestroy() {
        super.onDestroy()
        onLayerHidden()
    }

    fun onLayerShown() {
        // Keeps a second call from posting another loop that would double the requests.
        if (shown) return
        shown = true
        handler.post(poll)
    }

    fun onLayerHidden() {
        shown = false
        generation++
        handler.removeCallbacks(poll)
    }

    fun onFilterButtonClick() {
        viewState.showTypeAutoId(typeAutoId)
    }

    fun onTypeAutoSelected(typeAutoId: Int) {
        if (this.typeAutoId == typeAutoId) return
        this.typeAutoId = typeAutoId
        viewState.showTypeAutoName(typeAutoId)
        viewState.clearClusters()
        if (shown) {
            // Removing before posting keeps a single loop, and the new class loads now rather than
            // at the next tick.
            handler.removeCallbacks(poll)
            handler.post(poll)
        }
    }

    /** A tapped cluster: the camera shows all its drivers. */
    fun onClusterClick(items: List<GeoPoint>): Boolean {
        if (items.isEmpty()) return false
        viewState.showBounds(items)
        return true
    }

    private fun load() {
        val center = LocationHelper.lastLocation()?.toGeoPoint() ?: CityService.resolveLocation() ?: return
        val token = ++generation
        viewState.showProgress()
        RequestExecutor.execute(ApiEndpoints.driversMap(center, RADIUS_M, typeAutoId), { json: JSONObject ->
            handler.post {
                if (token != generation) return@post
                viewState.hideProgress()
                if (json.optInt("status") == 1) {
                    val array = json.optJSONArray("drivers")
                    val drivers = ArrayList<MapDriver>()
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            array.optJSONObject(i)?.let { drivers.add(MapDriver.fromJson(it)) }
                        }
                    }
                    viewState.showDrivers(drivers)
                }
            }
        }, { _, _ ->
            handler.post { if (token == generation) viewState.hideProgress() }
        })
    }

    companion object {
        const val PERIOD_MS = 15_000L
        const val RADIUS_M = 10_000
    }
}
