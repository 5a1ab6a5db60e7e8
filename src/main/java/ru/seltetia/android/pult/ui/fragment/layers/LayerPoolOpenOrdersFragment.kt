/*
 * Shows open pool orders as clustered markers on a map layer and routes user actions to the
 * presenter. The presenter pushes orders through showOrders, which clears the old markers, adds
 * one marker per order that has a first address and an icon, reclusters, and then fits the camera
 * to those points plus the last known location. Map setup and camera fitting wait on
 * addItemCallback and addSizeCallback, so they run only once the map and its size are available.
 * onCancelled and onDismissed act as a pair that starts and stops refreshing and listener
 * registration, and onDestroyView clears the binding and dismisses the lazily created dialogs.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter
import ru.seltetia.android.pult.ui.activity.pools.PoolOpenActivity
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import unnamed.AppComponents
import unnamed.Analytics
import unnamed.BaseFragment2
import unnamed.CameraController
import unnamed.CameraIdleListener
import unnamed.ClusterMapManager
import unnamed.ClusterTag
import unnamed.GeoPoint
import unnamed.ItemPickerDialog
import unnamed.LayerPoolOpenOrdersBinding
import unnamed.MapView2
import unnamed.MarkerBitmapFactory
import unnamed.MarkerClickListener
import unnamed.MarkerEvent
import unnamed.OpenOrderTag
import unnamed.Order
import unnamed.OrderType
import unnamed.PoolOpenOrdersView
import unnamed.AppPrefs.ProfileHolder
import unnamed.ResendTimer
import unnamed.toGeoPoint

class LayerPoolOpenOrdersFragment : BaseFragment2(), PoolOpenOrdersView, CameraIdleListener,
    MarkerClickListener {
    @InjectPresenter lateinit var presenter: LayerPoolOpenOrdersPresenter

    /**
     * Created on the first hideOrders call and reused after that; dismissed by clearOrders and
     * onDestroyView.
     */
    private var promptHelper: ResendTimer? = null
    private var binding: LayerPoolOpenOrdersBinding? = null
    private var markerManager: ClusterMapManager? = null
    /**
     * Created on the first selectType call and reused after that, so its filter callback is bound
     * only once.
     */
    private var sheetPicker: ItemPickerDialog? = null

    /**
     * Passes the presenter's current filter type to the pool screen as an extra.
     */
    private fun openPoolActivity(@Suppress("UNUSED_PARAMETER") v: View) {
        startActivity(
            Intent(activity, PoolOpenActivity::class.java)
                .putExtra("EXTRA_FILTER_CLASS_ID", presenter.getFilterType())
        )
    }

    private fun onSecondaryClick(@Suppress("UNUSED_PARAMETER") v: View) {
        presenter.refreshFilterView()
    }

    private fun setupMap(tv: MapView2, context: Context) {
        markerManager = ClusterMapManager.create(context, tv)
        // Marker clicks go to presenter.onMarkerClick and cluster clicks go to
        // presenter.showClusters, so the fragment holds no selection state of its own.
        markerManager?.setOnMarkerClickListener {
            presenter.onMarkerClick(it)
        }
        markerManager?.setOnClusterClickListener(
            presenter::showClusters
        )
    }

    override fun showOrders(orders: List<Order>) {
        clearMarkers()
        // Locking on the list only excludes other code that synchronizes on this same list
        // instance.
        synchronized(orders) {
            if (orders.isNotEmpty()) {
                val bounds = mutableListOf<GeoPoint>()
                // The current location is part of the camera bounds too
                val currentOrderIn =
                        LocationHelper.lastKnownLocation()?.let {
                            it.toGeoPoint()
                        }
                currentOrderIn?.let {
                    bounds.add(it)
                }
                for (order in orders) {
                    // An order with no first address or no geo point is skipped entirely and adds
                    // nothing to the bounds.
                    val point = order.addresses().firstOrNull()?.geoPoint() ?: continue
                    val bounds1 = point
                    bounds.add(bounds1)
                    // An order whose icon is null, because the fragment is detached, still widens
                    // the bounds but gets no marker.
                    val icon = loadOrderIcon(order) ?: continue
                    val bitmap = icon
                    val item = ClusterMapManager.MapItem(point, OpenOrderTag(order.orderId()))
                    item.setIcon(bitmap)
                    markerManager?.addItem(item)
                }
                // Reclustering runs once after all items are added, not once per item.
                markerManager?.recluster()
                // With three orders, two of them located, and a known location, the bounds hold
                // three points. An empty order list only clears the markers and leaves the camera
                // where it is.
                showBounds(bounds)
            }
        }
    }

    /** Builds the marker bitmap for the given order, or null when not attached to an activity. */
    private fun loadOrderIcon(order: Order): Bitmap? {
        val activity = activity ?: return null
        return MarkerBitmapFactory.createHotOrderMarker(activity, order)
    }

    /**
     * Mirrors onDismissed: it restarts the refresh and registers the pin and route listeners that
     * onDismissed removes.
     */
    override fun onCancelled() {
        super.onCancelled()
        Analytics.trackFragmentScreen(this, "LayerHotOrdersFragment")
        presenter.restartRefresh()
        addPinListener(this)
        addRouteListener(this)
    }

    override fun onDismissed() {
        super.onDismissed()
        presenter.stopTimer()
        clearMarkers()
        removePinListener(this)
        removeRouteListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = LayerPoolOpenOrdersBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.openPoolButton.setOnClickListener(this::openPoolActivity)
        // For the GRUZ and TOW_TRUCK app types the secondary button is hidden and never gets a
        // click listener.
        if (ProfileHolder.isAnyOfAppTypes(OrderType.GRUZ, OrderType.TOW_TRUCK)) {
            binding.secondaryButton.hide()
        } else {
            binding.secondaryButton.setOnClickListener(this::onSecondaryClick)
        }
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the binding-based updates in refreshOrders do nothing because they go
        // through safe calls.
        binding = null
        promptHelper?.dismiss()
        sheetPicker?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Map setup waits until the map is delivered, so markerManager stays null until then and
        // the marker calls are skipped.
        addItemCallback({ map -> setupMap(map, view.getContext()) })
        refreshOrders()
    }

    override fun hideOrders() {
        val activity = activity ?: return

        if (promptHelper == null) {
            promptHelper = ResendTimer(activity)
        }
        // Each show call hands over a callback that reloads orders through the presenter.
        promptHelper?.show {
            presenter.reloadOrders()
        }
    }

    override fun selectType(type: Int) {
        if (sheetPicker == null) {
            val context = requireContext()
            sheetPicker = ItemPickerDialog(context) { filterType ->
                presenter.setFilterType(filterType)
            }
        }
        // The picker lists the profile's classes, and type is passed as the current choice.
        sheetPicker?.show(ProfileHolder.getClassList(), type, true)
    }

    override fun showOrderDetails(order: Order) {
        startActivity(
            Intent(activity, PoolOrderViewerDialog::class.java)
                    .putExtra("EXTRA_ORDER", order)
        )
    }

    override fun refreshOrders() {
        val minOrdersPref = AppComponents.minOrdersPref().get()
        val secondPref = AppComponents.paidShiftPref().get()

        // When both flags are false the info text is hidden. When both are true the combined text
        // is shown, when only minOrdersPref is true the minimum-orders text is shown, and when
        // only paid shift is true the else branch shows the paid-shift text.
        if (!minOrdersPref && !secondPref) {
            binding?.infoText?.visibility = View.GONE
            return
        }
        binding?.infoText?.visibility = View.VISIBLE
        binding?.infoText?.setText(
            when {
                minOrdersPref && secondPref -> R.string.orders_open_pool_paid_shift_and_mins_dis
                minOrdersPref -> R.string.orders_open_pool_minimalki_dis
                else -> R.string.orders_open_pool_paid_shift_dis
            }
        )
    }

    override fun showBounds(bound: List<GeoPoint>) {
        // The callbacks are nested: first the code waits for the map, then for its size, and only
        // then fits the camera to the captured points.
        addItemCallback { map -> addSizeCallback(CameraFitAction(map, bound, this)::fitCamera) }
    }

    override fun clearOrders() {
        promptHelper?.dismiss()
    }

    fun clearClusters() {
        markerManager?.clear()
    }

    override fun onMarkerClick(event: MarkerEvent): Boolean {
        // Events whose value is neither a cluster tag nor an open-order tag return false without
        // reaching markerManager.
        if (event.value !is ClusterTag &&
                event.value !is OpenOrderTag)
            return false
        return markerManager?.handleMarkerClick(event) ?: false
    }

    /**
     * Bundles the map, the points and the fragment so that fitCamera can be passed as a function
     * reference to addSizeCallback.
     */
    private class CameraFitAction(
        private val map: MapView2,
        private val bound: List<GeoPoint>,
        private val fragment: LayerPoolOpenOrdersFragment
    ) {

        fun fitCamera(i: Int, j: Int) {
            // A zero or negative size, for example 0 by 1080 before layout, skips the camera move.
            // The padding is a dimension in pixels truncated to an int, so 24.6 becomes 24.
            if (i > 0 && j > 0) {
                val resources = fragment.requireContext().resources
                val padding = resources.getDimension(R.dimen.map_camera_padding).toInt()
                CameraController.fitBounds(map, bound, i, j, padding, 0)
            }
        }
    }

    /**
     * Clears only the items, whereas clearClusters calls clear on the manager.
     */
    private fun clearMarkers() {
        markerManager?.clearItems()
    }
}
