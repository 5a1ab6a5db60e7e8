/*
 * Hosts the main map screen. It owns the map view, forwards Android lifecycle calls to it, and
 * carries out display commands such as moving the car marker, switching layer fragments, toggling
 * traffic, and showing motivation cards and address markers. All map access goes through withMap,
 * which caches the ready PlatformMap in google and defers work until the map has loaded. Button
 * taps are forwarded to MapPresenter. onCancelled starts the map, the presenter subscriptions, the
 * camera tracker and the selection listener, and onDismissed stops each of them, so the two must
 * stay paired. The current layer and the resumed flag live in the companion object and are shared
 * by every instance.
 */
package ru.seltetia.android.pult.ui.fragment.main

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.mvp.presenter.MapPresenter
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolPreOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.MapOverlayDriversQueueFragment
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.layout.MFrameLayout
import ru.seltetia.gruzovichkof.common.map.PlatformMapView
import ru.seltetia.gruzovichkof.common.map.utils.MarkerAnimationHelper
import unnamed.AccessRights
import unnamed.AccountManager
import unnamed.Address
import unnamed.AddressLocation
import unnamed.AddressMarkersLayer
import unnamed.AnalyticsLogger
import unnamed.AppComponents
import unnamed.BuildVariantChecker
import unnamed.CameraIdleListener
import unnamed.CameraMoveCanceledListener
import unnamed.CameraMoveStartedListener
import unnamed.CarMarkerTag
import unnamed.CityService
import unnamed.ColorResolver
import unnamed.ConstraintSetHelper
import unnamed.CustomDialog
import unnamed.DimensionHelper
import unnamed.DisplayUtils
import unnamed.DistanceFormatter
import unnamed.GeoPoint
import unnamed.LayerVervexGazStationsFragment
import unnamed.MainMapView
import unnamed.MapCameraTracker
import unnamed.MapClickListener
import unnamed.MapHandler
import unnamed.MapLayer
import unnamed.MapLayerFragment
import unnamed.MapMarker
import unnamed.MarkerBitmapFactory
import unnamed.MarkerClickListener
import unnamed.MarkerOptionsWrapper
import unnamed.MotivationAdapter
import unnamed.MotivationItem
import unnamed.OnViewSizeChangedInterface
import unnamed.OrderStatusesFragment
import unnamed.PlatformMap
import unnamed.RouteBuilderLauncher
import unnamed.RouteGeometry
import unnamed.Settings
import unnamed.SnapPositionHelper
import unnamed.TaggedMarker
import unnamed.ThemeManager
import unnamed.ToastHelper
import unnamed.ViewStateFragment
import unnamed.log
import unnamed.toGeoPoint
import kotlin.math.abs

class MainMapFragment : ViewStateFragment(), MainMapView, OnViewSizeChangedInterface, Settings.Selection.Listener,
    MapHandler.Listener, MarkerClickListener, MapClickListener, CameraIdleListener, CameraMoveCanceledListener {

    @InjectPresenter
    lateinit var presenter: MapPresenter

    /**
     * Extra marker-click handlers, consulted in order for markers whose tag this fragment does not
     * handle itself; the add method skips duplicates.
     */
    private val markerListeners = ArrayList<MarkerClickListener>()
    /**
     * Receivers of notifyMapMoved; addressMarkers joins this list once the map is ready.
     */
    private val mapStateListeners = ArrayList<CameraIdleListener>()
    /**
     * Receivers of notifyProgressStarted, de-duplicated on add.
     */
    private val progressListeners = ArrayList<CameraMoveCanceledListener>()
    /**
     * Gets the map in setupMapOverlay, is started in onCancelled and stopped in onDismissed, and
     * receives every car position set below.
     */
    private val cameraTracker = MapCameraTracker()
    private val addressMarkers = AddressMarkersLayer()
    /**
     * Snap helper for the horizontal motivation list; its snap position decides whether a card tap
     * scrolls the list or opens NewMotivationActivity.
     */
    private val recyclerDecorator = SnapPositionHelper()
    /**
     * Cached map, set by withMap and setupMapOverlay and cleared in onDestroyView, so a recreated
     * view loads its map again.
     */
    private var google: PlatformMap? = null
    private var trafficActiveColor: Int = 0
    private var trafficInactiveColor: Int = 0
    private var layersActiveColor: Int = 0
    private var layersInactiveColor: Int = 0
    /**
     * The single car marker, created lazily by moveCarMarker and stamped with a CarMarkerTag for
     * the account's auto type and city.
     */
    private var carMarker: MapMarker? = null
    private var markerAnimator: MarkerAnimationHelper? = null

    /**
     * Status bar dimension plus the order statuses container height, computed in setupMapOverlay
     * and added to every top padding passed to the map.
     */
    private var mapTopOffset: Int = 0

    /**
     * Built on first use and reused afterwards; dismissed when the view is destroyed.
     */
    private var cashDialog: CustomDialog? = null

    private var rootLayout: ConstraintLayout? = null
    private var mapView: PlatformMapView? = null
    private var zoomPlusButton: FloatingActionButton? = null
    private var zoomMinusButton: FloatingActionButton? = null
    private var trafficButton: FloatingActionButton? = null
    private var locationButton: FloatingActionButton? = null
    private var layersButton: FloatingActionButton? = null
    private var paymentDisabledButton: FloatingActionButton? = null
    private var orderContainer: MFrameLayout? = null
    private var progressView: View? = null
    private var motivationList: RecyclerView? = null
    private var blackListErrorView: View? = null
    private var selectionRadiusButton: View? = null
    private var selectionRadiusText: FontableTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colors resolve only when a context is attached; otherwise they stay 0, and
        // setColorFilter later receives 0.
        val context = context
        if (context != null) {
            trafficActiveColor = ColorResolver.getColor(context.resources, R.color.base_control_activated, null)
            trafficInactiveColor = ColorResolver.getColor(context.resources, R.color.floating_action_button_icon, null)
            layersActiveColor = ColorResolver.getColor(context.resources, R.color.base_control_activated, null)
            layersInactiveColor = ColorResolver.getColor(context.resources, R.color.floating_action_button_icon, null)
        }
        // Receives the fragment's own lifecycle rather than the view lifecycle.
        markerAnimator = MarkerAnimationHelper(lifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootLayout = inflater.inflate(R.layout.fragment_main_map, container, false) as ConstraintLayout
        mapView = rootLayout?.findViewById(R.id.view_google_map)

        // Forwards creation with the saved state; the later callbacks forward start, stop, resume,
        // pause, low memory and destroy to this same view.
        mapView?.onCreate(savedInstanceState)
        zoomPlusButton = rootLayout?.findViewById(R.id.view_btn_zoom_plus)
        zoomMinusButton = rootLayout?.findViewById(R.id.view_btn_zoom_minus)
        trafficButton = rootLayout?.findViewById(R.id.view_btn_traffic)
        locationButton = rootLayout?.findViewById(R.id.view_btn_current_location)
        layersButton = rootLayout?.findViewById(R.id.view_btn_layers)
        paymentDisabledButton = rootLayout?.findViewById(R.id.view_btn_disabled_payment)
        orderContainer = rootLayout?.findViewById(R.id.view_container_order)
        selectionRadiusButton = rootLayout?.findViewById(R.id.view_btn_selection_radius)
        selectionRadiusText = rootLayout?.findViewById(R.id.view_tv_selection_radius)
        progressView = rootLayout?.findViewById(R.id.view_progress)
        motivationList = rootLayout?.findViewById(R.id.view_new_motivation_list)
        blackListErrorView = rootLayout?.findViewById(R.id.view_tv_motivation_in_black_list_error)

        // Zoom in goes straight to the map, then calls the onZoomIn hook, which is empty.
        zoomPlusButton?.setOnClickListener {
            withMap { map -> map.zoomIn() }
            onZoomIn()
        }
        zoomMinusButton?.setOnClickListener {
            withMap { map -> map.zoomOut() }
        }
        // These buttons only forward to the presenter; no view state changes here.
        trafficButton?.setOnClickListener { presenter.toggleTraffic() }
        locationButton?.setOnClickListener { presenter.centerOnCar() }
        layersButton?.setOnClickListener { presenter.showLayerHint() }
        selectionRadiusButton?.setOnClickListener {
            activity?.startActivity(Intent(activity, SelectionSettingsActivity::class.java))
        }
        paymentDisabledButton?.setOnClickListener { showCashlessDialog() }

        // The map part of setup runs later, when the map is ready; the offset and overlay margin
        // inside it are applied right away.
        rootLayout?.let { setupMapOverlay(it) }

        // Stretch detailing bottom sheet
        orderContainer?.setOnViewSizeChangedInterface(this)
        cameraTracker.setTopOffset(DisplayUtils.getDimension(inflater.context, 55))

        // Paired with removeListener in onDestroyView.
        MapHandler.addListener(this)

        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the map and marker references so a recreated view builds a fresh map and car
        // marker; the cached dialog is dismissed but kept.
        MapHandler.removeListener(this)
        cashDialog?.dismiss()
        mapView?.onDestroy()
        mapView = null
        google = null
        carMarker = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        presenter.refreshLayerControls()
    }

    override fun onResume() {
        super.onResume()
        presenter.onSettingsChanged()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "MainMapFragment")
        // Static flag read through isMapResumed, set before the presenter subscribes.
        resumed = true
        mapView?.onResume()
        // Subscriptions live only between this call and onDismissed, the same span in which the
        // map view is resumed.
        presenter.subscribeAll()
        cameraTracker.start()
        val selection = Settings.Selection
        selection.addListener(this)
        // Pushes the current selection settings at once instead of waiting for a listener
        // callback.
        setSelectionRadius(selection.isSwitchEnabled, selection.radius)
        setPaymentDisabled(selection.isCashDisabled, selection.isCashlessDisabled)
    }

    override fun onDismissed() {
        super.onDismissed()
        resumed = false
        // Undoes onCancelled step by step: map pause, presenter unsubscribe, tracker stop,
        // selection listener removal.
        mapView?.onPause()
        presenter.unsubscribeAll()
        cameraTracker.stop()
        Settings.Selection.removeListener(this)
    }

    /**
     * When the map is cached, runs the callback at once. Otherwise it applies the theme style and
     * any non-empty tile URL from prefs, then waits for whenMapReady and caches the map. Each call
     * made before the map is ready reapplies the style and registers its own callback. Nothing
     * runs if mapView is null.
     */
    fun withMap(callback: (map: PlatformMap) -> Unit) {
        val google = google
        if (google != null) {
            callback(google)
            return
        }
        mapView?.set_map_style(ThemeManager.getMapStyle(context))
        val tileUrl = AppComponents.prefs().tileUrl()
        if (!tileUrl.isNullOrEmpty()) {
            mapView?.set_map_tile_url(tileUrl)
        }
        mapView?.whenMapReady {
            this.google = it
            callback(it)
        }
    }

    /**
     * Passes the map view's size. When either side is 0, it posts to the view's queue and reads
     * the size again then, and that size may still be 0. With no map view, it calls back at once
     * with 0 and 0.
     */
    fun withMapSize(callback: (width: Int, height: Int) -> Unit) {
        val w = mapView?.width ?: 0
        val h = mapView?.height ?: 0
        if (w <= 0 || h <= 0) {
            // Map view is not laid out yet
            val view = mapView
            if (view != null) {
                view.post {
                    callback(mapView?.width ?: 0, mapView?.height ?: 0)
                }
                return
            }
        }
        callback(w, h)
    }

    /**
     * Once the map is ready: hands it to the camera tracker, turns off the built-in zoom, location
     * and compass controls, places the camera, and registers this fragment as the click, marker,
     * idle and cancel listener.
     */
    private fun setupMapOverlay(container: View) {
        mapView?.whenMapReady {
            google = it
            cameraTracker.setMap(it)
            it.getUiSettings().setZoomControlsEnabled(false)
            it.getUiSettings().setMyLocationButtonEnabled(false)
            it.getUiSettings().setCompassEnabled(false)
            // The start point falls back from the city service, to the last known device location,
            // to the TAXI_SPB city location; the camera opens there at zoom 12.
            val startPoint: GeoPoint = CityService.resolveLocation()
                ?: (LocationHelper.lastLocation()?.toGeoPoint()
                ?: CityService.TAXI_SPB.location)
            it.moveCamera(startPoint, 12.0f)

            it.setOnMapClickListener(this)
            it.setOnCameraMoveStartedListener(object : CameraMoveStartedListener {
                override fun onCameraMoveStarted(source: CameraMoveStartedListener.Source) {
                    // Only user gestures stop camera following; any other camera move keeps it.
                    if (source == CameraMoveStartedListener.Source.GESTURE) {
                        cameraTracker.stopFollowing()
                    }
                }
            })
            it.setOnMarkerClickListener(this)
            it.setOnCameraIdleListener(this)
            it.setOnCameraMoveCanceledListener(this)

            // Lets the address markers hear notifyMapMoved.
            addMapStateListener(addressMarkers)
            onMapReady(it)
        }

        val resources = container.context.resources
        val statusesHeight = resources.getDimension(R.dimen.driver_status_view_parent_container_height).toInt()
        // Example: a 60 px dimension and a 120 px statuses container give mapTopOffset 180, used
        // as both the overlay's top margin and the base map padding.
        mapTopOffset = DimensionHelper.getDimensionPixelSize(container.context) + statusesHeight
        // Goes through withMap, so the padding lands only once the map is ready.
        setMapPadding(0)
        (container.findViewById<FrameLayout>(R.id.view_container_map_overlay)
            .layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = mapTopOffset
    }

    private fun onMapReady(map: PlatformMap) {
    }

    private fun onZoomIn() {
    }

    /**
     * Address markers open a route to their point, and the car marker is ignored. Other markers go
     * to markerListeners until one returns true. Every branch reports the click as consumed.
     */
    override fun onMarkerClick(marker: TaggedMarker): Boolean {
        when (val tag = marker.value) {
            is AddressLocation -> {
                RouteBuilderLauncher.openRouteToPoint(requireContext(), tag.location)
                return true
            }
            is CarMarkerTag -> {
                // Do nothing
                return true
            }
            else -> {
                for (listener in markerListeners) {
                    if (listener.onMarkerClick(marker)) break
                }
                return true
            }
        }
    }

    override fun onLocationUpdate(loc: GeoPoint) {
        // Only for the tester role: the point is set as a gps Location in LocationHelper.Provider
        // and a toast confirms it. Then moveCarMarker runs with the point as both ends and
        // moveAnyway set.
        if (AccessRights.Roles.hasRole(AccessRights.Roles.Role.TESTER)) {
            val location = Location("gps")
            location.latitude = loc.latitude
            location.longitude = loc.longitude
            LocationHelper.Provider.setLocation(location)
            ToastHelper.showMessage(requireContext(), "Координата установлена!")
            moveCarMarker(loc, loc, 1000, true)
        }
    }

    override fun refreshCarIcon(city: Int, typeAutoId: Int) {
        // The AUTOFLOT vendor never gets its icon refreshed here.
        if (BuildVariantChecker.vendor() == BuildVariantChecker.Vendor.AUTOFLOT) {
            return
        }
        // AccountManager.city is text, so a non-numeric value gives null and no refresh. Example:
        // account city "2" and a call with city 2 and the account's typeAutoId refreshes the icon.
        val id = AccountManager.city.toIntOrNull()
        if (id != null && city == id && typeAutoId == AccountManager.typeAutoId) {
            val context = context
            context?.let {
                val bitmap = MarkerBitmapFactory.createDefaultMarker(it)
                if (bitmap != null) {
                    carMarker?.setIcon(bitmap)
                }
            }
        }
    }

    /**
     * c is the new position and d the previous one, as the log below prints them. The marker moves
     * only when both are non-null; otherwise it is dimmed to half alpha.
     */
    override fun moveCarMarker(c: GeoPoint?, d: GeoPoint?, f: Long, moveAnyway: Boolean) {
        if (c != null && d != null) {
            val geometry = RouteGeometry

            // Distance is measured from where the marker sits now, or from d when there is no
            // marker yet.
            val lk: GeoPoint = carMarker?.getPosition() ?: d
            val e = abs(geometry.distanceKm(lk, c))
            // Moves when there is no marker, the jump exceeds 0.005, moveAnyway is set, or the
            // location provider is registered. Example: e 0.003 with moveAnyway false and no
            // provider does nothing.
            if (carMarker == null || e > 0.005 || moveAnyway || LocationHelper.Provider.isRegistered) {
                withMap { map ->
                    // The marker may belong to another car profile, so its tag is checked before animating
                    val tag = carMarker?.getTag()
                    val carTag = tag as? CarMarkerTag
                    // A matching tag means the marker was built for the current account's auto
                    // type and city; a mismatch or a missing tag takes the rebuild branch.
                    if (carMarker != null && carTag != null && carTag.typeAutoId == AccountManager.typeAutoId && carTag.city == AccountManager.city) {
                        carMarker?.setAlpha(1.0f)
                        val bearing = geometry.bearing(d, c)
                        // Short moves animate over f, with the tracker following each step; at
                        // 0.25 or more the marker jumps. Example: e 0.1 animates, while e 0.3 sets
                        // position and rotation directly.
                        if (e < 0.25) {
                            markerAnimator?.animateMarker(carMarker!!, f, c, bearing) { position -> cameraTracker.setPosition(position) }
                        } else {
                            carMarker?.setPosition(c)
                            carMarker?.setRotation(bearing)
                            cameraTracker.setPosition(c)
                        }
                    } else {
                        // Rebuild branch: creates the marker at c with a centred anchor and z
                        // index 100, or swaps the icon of the existing one.
                        val context = context
                        context?.let {
                            val bitmap = MarkerBitmapFactory.createDefaultMarker(it)
                            if (bitmap != null) {
                                if (carMarker == null) {
                                    carMarker = map.addMarker(
                                        it,
                                        MarkerOptionsWrapper()
                                            .icon(bitmap)
                                            .anchor(0.5f, 0.5f)
                                            .position(c)
                                            .zIndex(100.0f)
                                    )
                                } else {
                                    carMarker?.setIcon(bitmap)
                                }
                                // Set only when a bitmap was produced; without one the tag stays
                                // stale, and the next call takes this branch again.
                                carMarker?.setTag(CarMarkerTag(AccountManager.typeAutoId, AccountManager.city))
                            }
                        }
                        cameraTracker.setPosition(c)
                        // Runs on every rebuild, including the first creation of the marker.
                        Settings.update()
                    }
                }
            }
        } else {
            log("MapFragment", "move_car_marker prev=$d cur=$c")
            carMarker?.setAlpha(0.5f)
        }
    }

    override fun moveToLocation(loc: GeoPoint, zoom: Float) {
        // Posted to the UI thread; nothing happens without an activity.
        activity?.runOnUiThread {
            withMap {
                it.animateCamera(loc, zoom)
            }
        }
    }

    /**
     * The add methods ignore duplicates, so one removal undoes any number of adds.
     */
    fun addMapStateListener(listener: CameraIdleListener) {
        if (!mapStateListeners.contains(listener)) {
            mapStateListeners.add(listener)
        }
    }

    fun removeMapStateListener(listener: CameraIdleListener) {
        mapStateListeners.remove(listener)
    }

    fun addProgressListener(listener: CameraMoveCanceledListener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener)
        }
    }

    fun removeProgressListener(listener: CameraMoveCanceledListener) {
        progressListeners.remove(listener)
    }

    fun addMarkerListener(listener: MarkerClickListener) {
        if (!markerListeners.contains(listener)) {
            markerListeners.add(listener)
        }
    }

    fun removeMarkerListener(listener: MarkerClickListener) {
        markerListeners.remove(listener)
    }

    override fun notifyProgressStarted() {
        // Each progress listener is told in registration order.
        progressListeners.forEach { it.notifyProgressStarted() }
    }

    override fun notifyMapMoved() {
        // Fans out as onCameraIdle to every map state listener, including addressMarkers.
        mapStateListeners.forEach { it.onCameraIdle() }
    }

    override fun showLayersButton() {
        layersButton?.show()
    }

    /**
     * Logged on the caller's thread; the visibility change is then posted to the UI thread.
     */
    fun showProgress() {
        log("MapFrmProgress", "show")
        activity?.runOnUiThread {
            progressView?.visibility = View.VISIBLE
        }
    }

    fun hideProgress() {
        log("MapFrmProgress", "hide")
        activity?.runOnUiThread {
            progressView?.visibility = View.GONE
        }
    }

    /**
     * Only the camera tracker is toggled.
     */
    override fun enableZooming() {
        cameraTracker.enable()
    }

    override fun disableZooming() {
        cameraTracker.disable()
    }

    override fun setSelectionRadius(enabled: Boolean, radius: Int) {
        activity?.runOnUiThread {
            val activity = activity ?: return@runOnUiThread
            // The badge shows only when enabled with a positive radius; enabled with radius 0
            // hides it.
            if (enabled && radius > 0) {
                selectionRadiusButton?.visibility = View.VISIBLE
                selectionRadiusText?.text = DistanceFormatter.format(activity, radius)
            } else {
                selectionRadiusButton?.visibility = View.GONE
            }
        }
    }

    override fun setPaymentDisabled(cashDisabled: Boolean, cashlessDisabled: Boolean) {
        activity?.runOnUiThread {
            // Cash takes precedence: with both disabled, only the cash icon shows.
            when {
                cashDisabled -> {
                    paymentDisabledButton?.visibility = View.VISIBLE
                    paymentDisabledButton?.setImageResource(R.drawable.ic_cash_disabled)
                }
                cashlessDisabled -> {
                    paymentDisabledButton?.visibility = View.VISIBLE
                    paymentDisabledButton?.setImageResource(R.drawable.ic_cashless_disabled)
                }
                else -> paymentDisabledButton?.visibility = View.GONE
            }
        }
    }

    override fun onViewSizeChanged(view: View, w: Int, h: Int, top: Int, left: Int) {
        // Only the order container's size moves the map; its new height becomes extra top padding.
        if (view.id == R.id.view_container_order) {
            setMapPadding(h)
        }
    }

    /**
     * Negative heights are ignored. Example: h 300 with mapTopOffset 180 gives top padding 480.
     */
    private fun setMapPadding(top: Int) {
        if (top >= 0) {
            context?.let { context ->
                withMap {
                    it.updatePadding(context, 0, top + mapTopOffset, 0, 0)
                }
            }
        }
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        // The button tint changes at once; the traffic layer follows once the map is ready.
        trafficButton?.setColorFilter(if (enabled) trafficActiveColor else trafficInactiveColor)
        withMap { it.setTrafficEnabled(enabled) }
    }

    override fun setLayersActive(flag: Boolean) {
        layersButton?.setColorFilter(if (flag) layersActiveColor else layersInactiveColor)
    }

    override fun setMapType(type: MapCameraTracker.Type) {
        cameraTracker.setType(type)
    }

    /**
     * Hands the presenter's current layer to MainActivity's layer picker; does nothing under
     * another host activity.
     */
    override fun reset() {
        (activity as? MainActivity)?.showLayerSelect(presenter.currentLayer)
    }

    fun selectLayer(layer: MapLayer) {
        presenter.setLayer(layer)
    }

    /**
     * Records the layer in the shared companion field. It then swaps the layer fragment only when
     * the first MapLayerFragment child is not already tagged with this layer's name.
     */
    override fun addLayer(layer: MapLayer) {
        currentLayer = layer
        val mapFragments = childFragmentManager.fragments
            .filter { it is MapLayerFragment }
        if (mapFragments.isEmpty() || mapFragments[0].tag != layer.name) {
            val fragment: Fragment? = when (layer) {
                MapLayer.PRE_ORDERS -> LayerPoolPreOrdersFragment()
                MapLayer.HOT_ORDERS -> LayerPoolILSOrdersFragment()
                MapLayer.OPEN_ORDERS -> LayerPoolOpenOrdersFragment()
                MapLayer.COEFFICIENT -> LayerCoefficientsFragment()
                // ORDERS reuses LayerCoefficientsFragment, with ARG_TYPE set to TYPE_ORDERS.
                MapLayer.ORDERS -> {
                    val bundle = Bundle()
                    bundle.putString("ARG_TYPE", "TYPE_ORDERS")
                    val f = LayerCoefficientsFragment()
                    f.arguments = bundle
                    f
                }
                MapLayer.MINIMALKI -> LayerMinimalkasFragment()
                MapLayer.VERVEX_GAZ_STATIONS -> LayerVervexGazStationsFragment()
                MapLayer.DRIVERS_MAP -> LayerDriversMapFragment()
                else -> null
            }
            // Layers without a fragment, NONE among them, remove every layer fragment and reset
            // currentLayer.
            if (fragment == null) {
                clearLayers()
            } else {
                log("MapFragment", "show_layer $layer")
                // replace tags the fragment with layer.name, the key the check above compares.
                // commitAllowingStateLoss lets this run after state is saved, but the change is
                // then lost on restore.
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .replace(R.id.view_container_layer, fragment, layer.name)
                    .commitAllowingStateLoss()
            }
        } else {
            log("MapFragment", "show_layer $layer, already shown")
        }
    }

    override fun clearLayers() {
        // Removes all MapLayerFragment children in one transaction; with none present, only the
        // field is reset.
        currentLayer = MapLayer.NONE
        val mapFragments = childFragmentManager.fragments
            .filter { it is MapLayerFragment }
        log("MapFragment", "hide_all_layers [${mapFragments.map { it.javaClass.simpleName }}]")
        if (mapFragments.isNotEmpty()) {
            val transaction = childFragmentManager.beginTransaction()
            mapFragments.forEach {
                transaction.remove(it)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    override fun showDriversQueue() {
        // Adds the queue overlay once; repeated calls while it exists do nothing.
        if (childFragmentManager.fragments.none { it is MapOverlayDriversQueueFragment }) {
            log("MapFragment", "show_drivers_queue")
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .add(R.id.view_container_map_overlay, MapOverlayDriversQueueFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun hideDriversQueue() {
        val fragment = childFragmentManager.fragments.firstOrNull { it is MapOverlayDriversQueueFragment }
        if (fragment != null) {
            childFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
    }

    override fun showWorkingOrders(working: List<MotivationItem>) {
        // The adapter, layout manager and snap helper are set up once; later calls only replace
        // the items.
        if (motivationList?.adapter == null || motivationList?.adapter !is MotivationAdapter) {
            val context = context
            context?.let {
                val adapter = MotivationAdapter(it) { view ->
                    val index = motivationList?.getChildAdapterPosition(view) ?: -1
                    if (index != -1 && index != recyclerDecorator.getSnapPosition(motivationList)) {
                        recyclerDecorator.snapToPosition(index)
                    } else {
                        startActivity(Intent(context, NewMotivationActivity::class.java))
                    }
                }
                adapter.setItems(working)

                motivationList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                motivationList?.adapter = adapter
                recyclerDecorator.attachToRecyclerView(motivationList)
            }
        } else {
            val adapter = motivationList?.adapter
            (if (adapter is MotivationAdapter) adapter else null)?.setItems(working)
        }

        // The constraint helper runs only when visibility actually changes, right before the flip.
        if (motivationList?.visibility != View.VISIBLE) {
            rootLayout?.let {
                ConstraintSetHelper.animate(it)
            }
            motivationList?.visibility = View.VISIBLE
        }
    }

    override fun showMotivationView() {
        // Hides the motivation list, again calling the helper only on a real change.
        if (motivationList?.visibility != View.GONE) {
            rootLayout?.let {
                ConstraintSetHelper.animate(it)
            }
            motivationList?.visibility = View.GONE
        }
    }

    override fun hideLayersButton() {
        layersButton?.hide()
    }

    override fun showMotivationBlockedError() {
        blackListErrorView?.visibility = View.VISIBLE
    }

    override fun hideMotivationBlockedError() {
        blackListErrorView?.visibility = View.GONE
    }

    override fun showAddressMarkers(addresses: List<Address>) {
        // Markers are drawn on the UI thread once the map is ready, with the activity as context.
        activity?.runOnUiThread {
            val activity = activity
            if (activity != null) {
                withMap { map ->
                    addressMarkers.show(activity, map, addresses)
                }
            }
        }
    }

    override fun clearAddressMarkers() {
        activity?.runOnUiThread {
            addressMarkers.clear()
        }
    }

    override fun zoomOn(type: MapCameraTracker.Type, points: Array<GeoPoint>?) {
        val width = mapView?.width
        val height = mapView?.height
        // Width and height are null when there is no map view; the tracker receives them as they
        // are.
        cameraTracker.zoomOn(type, width, height, points)
    }

    private fun showCashlessDialog() {
        // Built once; its positive button opens SelectionSettingsActivity.
        if (cashDialog == null) {
            cashDialog = CustomDialog.builder(requireContext())
                .title(R.string.attention)
                .positiveButton(R.string.action_go_to) {
                    startActivity(Intent(requireContext(), SelectionSettingsActivity::class.java))
                }
                .negativeButton(R.string.action_cancel)
                .create()
        }
        // The message is chosen on each show: the cash text when cash is disabled, the cashless
        // text otherwise.
        cashDialog?.setMessageRes(if (Settings.Selection.isCashDisabled) R.string.cash_orders_disabled_message else R.string.cashless_orders_disabled_message)
        cashDialog?.show()
    }

    /**
     * Attaches the layer container's top to the bottom of the order container when statuses show,
     * or to the bottom of the map overlay when they don't, so layers sit below whichever is
     * visible.
     */
    private fun setOrderStatusesVisible(orderStatusesShown: Boolean) {
        activity?.runOnUiThread {
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            if (orderStatusesShown) {
                constraintSet.connect(R.id.view_container_layer, ConstraintSet.TOP, R.id.view_container_order, ConstraintSet.BOTTOM, 0)
            } else {
                constraintSet.connect(R.id.view_container_layer, ConstraintSet.TOP, R.id.view_container_map_overlay, ConstraintSet.BOTTOM, 0)
            }
            constraintSet.applyTo(rootLayout)
        }
    }

    override fun hideOrderStatuses() {
        val fragment = childFragmentManager.fragments.firstOrNull { it is OrderStatusesFragment }
        if (fragment != null) {
            // Uses commit, unlike the layer methods, so it must run before state is saved; the
            // constraint change follows the removal.
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .remove(fragment)
                .commit()
            setOrderStatusesVisible(false)
        }
    }

    override fun showOrderStatuses() {
        // Adds the statuses fragment once, then moves the layer container under the order
        // container.
        if (childFragmentManager.fragments.none { it is OrderStatusesFragment }) {
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .add(R.id.view_container_order, OrderStatusesFragment())
                .commit()
            setOrderStatusesVisible(true)
        }
    }

    companion object {
        /**
         * Shared by all instances: holds the last layer set by addLayer or clearLayers.
         */
        private var currentLayer: MapLayer = MapLayer.NONE
        /**
         * Set true in onCancelled and false in onDismissed; read through isMapResumed.
         */
        private var resumed: Boolean = false

        fun getLayer(): MapLayer {
            return currentLayer
        }

        fun isMapResumed(): Boolean {
            return resumed
        }
    }
}
