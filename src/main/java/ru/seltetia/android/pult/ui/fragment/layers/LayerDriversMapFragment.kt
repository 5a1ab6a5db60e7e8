/*
 * Shows drivers as clustered markers on a shared map layer, labels each marker with its vehicle
 * type's initials, and lets the user filter by vehicle type through a picker dialog. The presenter
 * drives the screen through the view interface methods. showDrivers clears the cluster manager,
 * adds the new items and reclusters, and fits the camera only once. The cluster manager exists
 * only after the map callback registered in onViewCreated has run setupMap, so marker calls made
 * before then do nothing. onCancelled starts the presenter and registers pin and route listeners,
 * and onDismissed undoes each of those steps.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter
import unnamed.AccountManager
import unnamed.AnalyticsLogger
import unnamed.BaseFragment2
import unnamed.CameraController
import unnamed.CameraIdleListener
import unnamed.ClusterMapManager
import unnamed.DriverTag
import unnamed.GeoPoint
import unnamed.ItemPickerDialog
import unnamed.LayerDriversMapBinding
import unnamed.LayerDriversMapView
import unnamed.MapDriver
import unnamed.MapView2
import unnamed.MarkerBitmapFactory
import unnamed.MarkerClickListener
import unnamed.MarkerEvent
import unnamed.OrderTag
import unnamed.OrderType
import unnamed.ToastHelper
import unnamed.TypeLabelHelper
import unnamed.toGeo

class LayerDriversMapFragment : BaseFragment2(), LayerDriversMapView, CameraIdleListener, MarkerClickListener {

    @InjectPresenter
    lateinit var presenter: LayerDriversMapPresenter

    private var binding: LayerDriversMapBinding? = null
    private var typeSelector: ItemPickerDialog? = null
    /**
     * Stays null until setupMap runs; every use goes through a safe call, so marker updates made
     * before the map is ready are dropped.
     */
    private var driverMarkers: ClusterMapManager? = null

    // The camera is fitted to the drivers only for the first non-empty list
    private var boundsFitted: Boolean = false

    private fun onFabClick(view: View) {
        presenter.onFilterButtonClick()
    }

    /**
     * The bounds hold the device's last known location, if there is one, plus every driver's
     * location: two drivers and a known location give three points. A driver whose icon cannot be
     * built still counts toward the bounds but gets no marker. An empty list leaves the markers
     * cleared and the camera unchanged.
     */
    override fun showDrivers(list: MutableList<MapDriver>) {
        clearDriverMarkers()
        // Locks the list object itself, so iteration is guarded only against writers that
        // synchronize on the same list.
        synchronized(list) {
            if (list.isNotEmpty()) {
                val bound = ArrayList<GeoPoint>()
                LocationHelper.lastLocation()?.toGeo()?.let { bound.add(it) }
                list.forEach {
                    val location = it.curLoc
                    bound.add(location)

                    loadDriverIcon(it)?.let { bitmap ->
                        ClusterMapManager.MapItem(location, DriverTag(it)).apply {
                            icon = bitmap
                            driverMarkers?.addItem(this)
                        }
                    }
                }
                driverMarkers?.recluster()
                // The flag is set before the camera moves, so later lists leave the camera where
                // it is.
                if (!boundsFitted) {
                    boundsFitted = true
                    showBounds(bound)
                }
            }
        }
    }

    /**
     * When the fragment is detached, it returns false so the event is not consumed. A driver click
     * is consumed even when the type name is empty and no toast appears.
     */
    override fun onMarkerClick(marker: MarkerEvent): Boolean {
        if (isDetached) {
            return false
        }
        val tag = marker.value
        return when (tag) {
            is OrderTag -> driverMarkers?.handleMarkerClick(marker) ?: false
            is DriverTag -> {
                val typeAuto = TypeLabelHelper.typeNameById(tag.driver.typeAutoId)
                if (typeAuto.isNotEmpty()) {
                    context?.let { ToastHelper.showMessage(it, typeAuto) }
                }
                true
            }
            else -> false
        }
    }

    /**
     * Returns null when the fragment has no activity, and showDrivers then skips that driver's
     * marker.
     */
    fun loadDriverIcon(driver: MapDriver): Bitmap? {
        val activity = activity ?: return null
        val typeName = TypeLabelHelper.typeInitials(driver.typeAutoId)
        return MarkerBitmapFactory.createLabelBitmap(activity, typeName, driver.isBrend)
    }

    override fun onCancelled() {
        super.onCancelled()

        AnalyticsLogger.trackFragmentScreen(this, "LayerDriversMapFragment")
        presenter.onLayerShown()
        addPinListener(this)
        addRouteListener(this)
    }

    override fun onDismissed() {
        super.onDismissed()

        presenter.onLayerHidden()
        clearDriverMarkers()
        removePinListener(this)
        removeRouteListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayerDriversMapBinding.inflate(inflater, container, false)
        binding?.fab?.setOnClickListener(this::onFabClick)
        return binding?.root
    }

    /**
     * The dialog is dismissed but kept in the field, so showTypeAutoId reuses the same instance
     * later.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
        typeSelector?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addItemCallback { map ->
            setupMap(map, view.context)
        }
    }

    fun clearDriverMarkers() {
        driverMarkers?.clearItems()
    }

    /**
     * Each map callback builds a new manager that replaces the old one, and cluster taps are
     * passed on to the presenter.
     */
    fun setupMap(map: MapView2, context: Context) {
        driverMarkers = ClusterMapManager.create(context, map)
        driverMarkers?.setOnClusterClickListener { items -> presenter.onClusterClick(items) }
    }

    /**
     * The picker is created on first use and then reused; it lists the account's vehicle types
     * with the current id preselected.
     */
    override fun showTypeAutoId(typeAutoId: Int) {
        if (typeSelector == null) {
            typeSelector = ItemPickerDialog(requireContext(), { presenter.onTypeAutoSelected(it) })
        }
        typeSelector?.show(AccountManager.getDriverAutoType(), typeAutoId, true)
    }

    override fun showTypeAutoName(typeAutoId: Int) {
        // The label is set only for the TAXI app type; for other app types the text is left as it
        // was.
        if (AccountManager.getAppType() == OrderType.TAXI) {
            val typeName = TypeLabelHelper.typeNameById(typeAutoId)
            binding?.typeText?.text = getString(R.string.layer_driver_maps_name) + ": " + typeName
        }
    }

    /**
     * Waits for both the map and its size. A zero width or height skips the animation, and this
     * call never retries it.
     */
    override fun showBounds(bound: List<GeoPoint>) {
        addItemCallback { map ->
            addSizeCallback { width, height ->
                if (width > 0 && height > 0) {
                    val padding = requireContext().resources
                            .getDimension(R.dimen.map_camera_padding)
                            .toInt()
                    CameraController.animateToBounds(map, bound, width, height, padding, 0)
                }
            }
        }
    }

    override fun showFilterButton() {
        binding?.fab?.show()
    }

    override fun hideFilterButton() {
        binding?.fab?.hide()
    }

    override fun clearClusters() {
        driverMarkers?.clear()
    }
}
