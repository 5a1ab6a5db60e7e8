/*
 * A map layer fragment that draws orders from a Moxy presenter as clustered markers and turns the
 * presenter's view callbacks into map, title, error-panel and dialog changes. onCancelled
 * subscribes the presenter and registers the fragment as pin and route listener, and onDismissed
 * undoes both and clears the markers. The cluster manager is created only once the map is ready,
 * via addItemCallback in onViewCreated, so until then mapLayer is null and every call on it is
 * skipped through a safe call. Dialogs are built lazily and then reused, and onDestroyView closes
 * them and drops the binding.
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
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.activity.pools.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import unnamed.AccountManager
import unnamed.AnalyticsLogger
import unnamed.CameraController
import unnamed.ClosedOrders
import unnamed.ClusterMapManager
import unnamed.ColorResolver
import unnamed.CustomDialog
import unnamed.DetailingItem
import unnamed.GeoPoint
import unnamed.HotOrderTag
import unnamed.ILSOrderTag
import unnamed.ItemPickerDialog
import unnamed.LayerHotOrdersView
import unnamed.LayerPoolILSOrdersBinding
import unnamed.MapFragmentBridge
import unnamed.MapView2
import unnamed.MarkerBitmapFactory
import unnamed.MarkerClickListener
import unnamed.CameraIdleListener
import unnamed.Order
import unnamed.OrderType
import unnamed.ResendTimer
import unnamed.TypeLabelHelper
import unnamed.toGeoPoint

class LayerPoolILSOrdersFragment : MapFragmentBridge(),
    LayerHotOrdersView, CameraIdleListener, MarkerClickListener {

    /**
     * Set in onCreateView and nulled in onDestroyView; every view access uses safe calls, so
     * presenter callbacks that arrive after the view is gone do nothing.
     */
    private var binding: LayerPoolILSOrdersBinding? = null
    /**
     * Created by hideKeyboard and cancelled by showSkippedFilter and onDestroyView.
     */
    private var progressDialog: ResendTimer? = null
    private var orderTypeDialog: ItemPickerDialog? = null
    private var shiftDialog: CustomDialog? = null

    /**
     * Assigned by setupMapLayer once the map is ready; markers passed to showOrders before that
     * are never added.
     */
    private var mapLayer: ClusterMapManager? = null

    @InjectPresenter
    lateinit var presenter: LayerPoolILSOrdersPresenter

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "LayerHotOrdersFragment")
        presenter.subscribe()
        addPinListener(this)
        addRouteListener(this)
    }

    override fun onDismissed() {
        super.onDismissed()
        presenter.unsubscribe()
        // Only the order items are removed here, through clearItems, while clearMarkers uses clear
        // on the same manager.
        this.clearOrderMarkers()
        this.removePinListener(this)
        this.removeRouteListener(this)
    }

    override fun showOrder(order: Order) {
        startActivity(
            Intent(
                activity,
                PoolOrderViewerDialog::class.java
            ).putExtra("EXTRA_ORDER", order)
        )
    }

    fun clearMarkers() {
        mapLayer?.clear()
    }

    override fun showFilterButton() {
        binding?.fab?.show()
    }

    override fun hideFilterButton() {
        binding?.fab?.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = LayerPoolILSOrdersBinding.inflate(inflater, container, false)
        binding?.filterButton?.setOnClickListener { v -> openFilterScreen(v) }
        // For these app types the button is hidden and gets no click listener.
        if (AccountManager.isAnyOfAppTypes(OrderType.GRUZ, OrderType.TOW_TRUCK)) {
            binding?.fab?.hide()
        } else {
            binding?.fab?.setOnClickListener { v -> onReloadClicked(v) }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        orderTypeDialog?.dismiss()
        progressDialog?.cancel()
        shiftDialog?.dismiss()
    }

    override fun setFilterTypeAuto(typeAutoId: Int) {
        // The title changes only for TAXI; other app types keep their current title.
        if (AccountManager.appType == OrderType.TAXI) {
            binding?.titleView?.text =
                getString(R.string.layer_label_hot_orders) + ": " + TypeLabelHelper.typeNameById(
                    typeAutoId
                )
        }
    }

    override fun selectTypeAuto(typeAutoId: Int) {
        // Built once, and its callback forwards the picked id to the presenter; later calls reuse
        // it and only pass the current id to show.
        if (orderTypeDialog == null) {
            orderTypeDialog = ItemPickerDialog(requireContext()) { typeId: Int ->
                presenter.setFilterType(typeId)
            }
        }
        orderTypeDialog?.show(AccountManager.getDriverAutoType(), typeAutoId, true)
    }

    override fun showFilterTypeAutoName() {
        binding?.titleView?.setText(R.string.layer_label_hot_orders)
    }

    override fun showSkippedFilter() {
        progressDialog?.cancel()
    }

    /**
     * The camera bounds start with the last known location, if any, then take each order's first
     * route point. Orders with no route points or a null point are left out of both map and
     * bounds. If no bitmap can be built, the point still widens the bounds but gets no marker.
     * Example: three orders, one without a route point, plus a known location give three points.
     * An empty list only clears the markers and leaves the camera alone.
     */
    override fun showOrders(orders: List<Order>) {
        this.clearOrderMarkers()
        // Locks on the list object itself, so it only excludes other code that locks on the same
        // list.
        synchronized(orders) {
            if (orders.isNotEmpty()) {
                val points = ArrayList<GeoPoint>()

                LocationHelper.lastLocation()?.let { location ->
                    val latLng = location.toGeoPoint()
                    points.add(latLng)
                }

                for (order in orders) {
                    val route = order.routePoints.firstOrNull()
                    if (route == null) {
                        continue
                    }

                    val latLng = route.point
                    if (latLng == null) {
                        continue
                    }

                    points.add(latLng)

                    val markerOptions = buildOrderBitmap(order)
                    if (markerOptions != null) {
                        val item = ClusterMapManager.MapItem(
                            latLng,
                            ILSOrderTag(
                                order.id,
                            )
                        )
                        item.setIcon(markerOptions)
                        mapLayer?.addItem(item)
                    }
                }

                // Reclustering once after all items are added instead of after each addItem.
                mapLayer?.recluster()
                showBounds(points)
            }
        }
    }

    override fun showOrdersDisabledError(why: ClosedOrders.OrdersLayerError) {
        // The panel is shown before the reason is checked, so a reason outside the three handled
        // ones keeps whatever icon and text were set last.
        binding?.errorView?.root?.visibility = View.VISIBLE
        when (why) {
            ClosedOrders.OrdersLayerError.SHIFT_IS_CLOSED_AND_RATE_IS_LOW -> {
                binding?.errorView?.icon?.colorFilter = null
                binding?.errorView?.icon?.setImageResource(R.drawable.ic_switch_status_thumb_unchecked)
                binding?.errorView?.text?.setText(R.string.status_shift_closed)
            }
            ClosedOrders.OrdersLayerError.NO_COORDINATES -> {
                // With a context the icon is tinted with the negative color; with no context the
                // elvis branch clears the tint instead.
                context
                    ?.let { ColorResolver.getColor(it, R.color.default_negative_color) }
                    ?.let { colorId -> binding?.errorView?.icon?.setColorFilter(colorId) }
                    ?: run { binding?.errorView?.icon?.colorFilter = null }
                binding?.errorView?.icon?.setImageResource(R.drawable.ic_location_off_24)
                binding?.errorView?.text?.setText(R.string.status_not_coordinates)
            }
            ClosedOrders.OrdersLayerError.AUTOINSPECTION_REQUIRED -> {
                context
                    ?.let { ColorResolver.getColor(it, R.color.default_negative_color) }
                    ?.let { colorId -> binding?.errorView?.icon?.setColorFilter(colorId) }
                    ?: run { binding?.errorView?.icon?.colorFilter = null }
                binding?.errorView?.icon?.setImageResource(R.drawable.ic_no_camera_24px)
                binding?.errorView?.text?.setText(R.string.status_need_auto_inspection)
            }
            else -> {}
        }
    }

    override fun clearOrdersDisabledError() {
        binding?.errorView?.root?.visibility = View.GONE
    }

    override fun showNothing() {
        // Built only when a context is available; if there is none, nothing is shown on this call.
        if (shiftDialog == null) {
            context?.let { ctx ->
                shiftDialog = CustomDialog.builder(ctx)
                    .setTitle(R.string.attention)
                    .setMessage(R.string.error_rate_ap_ils_shift_and_low_rate)
                    .setPositiveButton(R.string.action_open_shift) {
                        // The positive button hands the context captured at build time to
                        // presenter.bindContext.
                        presenter.bindContext(ctx)
                    }
                    .setNegativeButton(R.string.action_cancel)
                    .build()
            }
        }
        shiftDialog?.let { dialog ->
            dialog.setProgressVisible(false)
            dialog.show()
        }
    }

    override fun showBounds(bound: List<GeoPoint>) {
        // Waits first for the map and then for its size; with a zero width or height the camera is
        // not moved.
        addItemCallback { ggmap: MapView2 ->
            addSizeCallback { w: Int, h: Int ->
                if (w > 0 && h > 0) {
                    // Padding around the bounds comes from the map_camera_padding dimension,
                    // converted to whole pixels.
                    val radius = requireContext().resources
                        .getDimension(R.dimen.map_camera_padding).toInt()
                    with(CameraController) {
                        ggmap.moveToBounds(
                            bound,
                            w,
                            h,
                            radius
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addItemCallback { map: MapView2 ->
            setupMapLayer(map, view.context)
        }
    }

    /**
     * Only markers tagged HotOrderTag or ILSOrderTag go to the cluster manager; any other marker,
     * or a null manager, gives false.
     */
    override fun onMarkerClick(marker: DetailingItem): Boolean {
        var result = false
        if (marker.value is HotOrderTag || marker.value is ILSOrderTag) {
            result = mapLayer?.handleMarkerClick(marker) ?: false
        }
        return result
    }

    override fun hideKeyboard() {
        // Needs an attached activity; when detached nothing is created or started.
        val activity = activity
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = ResendTimer(activity)
            }
            // The timer is created once and restarted on each call, and its callback asks the
            // presenter to reload.
            progressDialog?.start { presenter.reload() }
        }
    }

    private fun openFilterScreen(v: View) {
        // The filter screen gets the presenter's current filter type as an extra.
        startActivity(
            Intent(
                activity,
                PoolILSOrdersActivity::class.java
            ).putExtra(
                "EXTRA_FILTER_CLASS_ID",
                presenter.getFilterType()
            )
        )
    }

    private fun onReloadClicked(v: View) {
        presenter.refreshFilterView()
    }

    private fun buildOrderBitmap(order: Order): Bitmap? {
        // Returns null when detached, which makes showOrders skip that order's marker.
        val context = activity ?: return null
        return MarkerBitmapFactory.createHotOrderMarker(context, order)
    }

    private fun setupMapLayer(map: MapView2, context: Context) {
        mapLayer = ClusterMapManager.create(context, map)
        // Both marker clicks and cluster clicks are handed to the presenter, the latter as the
        // list of points in the cluster.
        mapLayer?.setOnMarkerClickListener { marker: DetailingItem ->
            presenter.onMarkerClick(marker)
        }
        mapLayer?.setOnClusterClickListener { clusterPoints: List<GeoPoint> ->
            presenter.showClusters(clusterPoints)
        }
    }

    private fun clearOrderMarkers() {
        mapLayer?.clearItems()
    }

}
