/*
 * Map layer fragment that draws a marker for each entry of GeoPoints.addressPoints and opens a
 * route to a station when its marker is tapped. onCancelled rebuilds the markers and registers the
 * route listener, and onDismissed undoes both, so the two callbacks must stay paired. The markers
 * list holds what was added so that it can be removed.
 */
package unnamed

import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper

class LayerVervexGazStationsFragment : MapFragmentBridge(), MarkerClickListener {

    private val markers = ArrayList<Marker2>()

    companion object {}

    /**
     * Only markers tagged with a LocatedAddress, as postReloadMarkers tags them, are consumed; any
     * other tag returns false.
     */
    override fun onMarkerClick(marker: DetailingItem): Boolean {
        val la = marker.value
        if (la is LocatedAddress) {
            activity?.let { RouteBuilderLauncher.openRouteToPoint(it, la.location) }
            return true
        }
        return false
    }

    private fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
    }

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "LayerVervexGazStationsFragment")
        postReloadMarkers()
        addRouteListener(this)
    }

    override fun onDismissed() {
        super.onDismissed()
        clearMarkers()
        removeRouteListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_layer_vervex_gaz_stations, container, false)
        return rootView
    }

    private fun postReloadMarkers() {
        val act = activity
        // Runs on the UI thread and does nothing if the fragment has no activity; clearing first
        // keeps repeated reloads from stacking duplicate markers.
        act?.runOnUiThread {
            clearMarkers()
            addItemCallback {
                val location: Location? = LocationHelper.Companion.getLastLocation()
                var gp: GeoPoint? = null
                val gps2 = ArrayList<GeoPoint>()
                if (location != null) {
                    gp = Logger.toGeoPoint(location)
                }
                GeoPoints.addressPoints.forEach { pair ->
                    try {
                        val mo = MarkerOptionsWrapper()
                        mo.position(pair.second)
                        mo.icon(BitmapFactory.decodeResource(resources, R.drawable.ic_marker_verex))
                        mo.anchor(0.5f, 1f)

                        val m = it.addMarker(activity!!, mo)
                        m?.setTag(LocatedAddress(pair.first, pair.second))
                        m?.let {
                            markers.add(it)
                        }
                    } catch (e: Exception) {
                        Log.e("LayerVervexGazStations", "Failed to add station marker", e)
                    }
                    // Points are collected for the bounds only when a current location is known.
                    if (gp != null) {
                        gps2.add(pair.second)
                    }
                }
                // Fit the map to all stations together with the current location
                if (gp != null) {
                    try {
                        gps2.add(gp)
                        // Padding is 15 dp converted by DimensionHelper, or 10 when the fragment
                        // has no context; a failed camera move is ignored.
                        it.moveToBounds(gps2, this.context?.let { DimensionHelper.DimensionConverter.dpToPx(it, 15) } ?: 10)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

}
