/*
 * Shows pool pre-orders as clustered markers on a shared map and forwards user actions to a Moxy
 * presenter, which calls back with orders, filters, bounds and error states. The cluster manager
 * is built only once the map is handed to addItemCallback, so clusterLayer stays null until then
 * and every use of it is null-safe. onCancelled activates the layer (analytics, presenter
 * selection, pin and route listeners) and onDismissed undoes the same steps and clears the
 * markers. Marker and cluster taps go from the cluster manager to the presenter, and order details
 * return through onActivityResult.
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
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolPreOrdersPresenter
import ru.seltetia.android.pult.ui.activity.pools.PoolPreOrdersActivity
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog

import unnamed.Analytics
import unnamed.ArchivedOrders
import unnamed.BaseFragment2
import unnamed.CameraIdleListener
import unnamed.ClusterMapManager
import unnamed.DriverRatingStore
import unnamed.GeoPoint
import unnamed.HotOrdersLayerView
import unnamed.LayerPoolPreOrdersBinding
import unnamed.MapView2
import unnamed.MarkerBitmapFactory
import unnamed.MarkerClickListener
import unnamed.MarkerEvent
import unnamed.OrderFilter
import unnamed.Order
import unnamed.OrderIdHolder
import unnamed.PoolOrderTag
import unnamed.PreOrdersFilterDialog
import unnamed.ResourceColors
import unnamed.toGeoPoint

class LayerPoolPreOrdersFragment : BaseFragment2(), HotOrdersLayerView, CameraIdleListener, MarkerClickListener {

    @InjectPresenter
    lateinit var presenter: LayerPoolPreOrdersPresenter

    /**
     * Null until setupClusterLayer runs, and never set back to null afterwards.
     */
    private var clusterLayer: ClusterMapManager? = null

    /**
     * Created on the first setFilter call and then reused, so later calls show the same dialog
     * instance with the new filter.
     */
    private var filterOverlay: PreOrdersFilterDialog? = null

    /**
     * Cleared in onDestroyView, so every access uses safe calls, and presenter callbacks that
     * arrive after the view is gone do nothing.
     */
    private var binding: LayerPoolPreOrdersBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayerPoolPreOrdersBinding.inflate(inflater, container, false)
        binding?.showListButton?.setOnClickListener { openOrdersList(it) }
        // The filter button only asks the presenter to refresh; the filter dialog opens when
        // setFilter is called.
        binding?.filterButton?.setOnClickListener { onRefreshClick(it) }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onRefreshClick(view: View) {
        presenter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view's context is captured here because the cluster manager is created later, when
        // the map callback fires.
        addItemCallback { setupClusterLayer(it, view.context) }
    }

    override fun onCancelled() {
        super.onCancelled()
        Analytics.trackFragmentScreen(this, "LayerPreOrdersFragment")
        presenter.onLayerSelected()
        addPinListener(this)
        addRouteListener(this)
    }

    override fun onDismissed() {
        super.onDismissed()
        presenter.onLayerReleased()
        // Markers are cleared on release, so a reselected layer shows nothing until the presenter
        // sends orders again.
        clearClusterLayer()
        filterOverlay?.dismissDialogs()
        removePinListener(this)
        removeRouteListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showBounds(bound: List<GeoPoint>) {
        // The zoom runs through addSizeCallback so that ZoomToBoundsAction receives the map's
        // width and height before it fits the camera.
        addItemCallback { map -> addSizeCallback(ZoomToBoundsAction(this, bound, map)) }
    }

    override fun setFilter(filter: OrderFilter) {
        if (filterOverlay == null) {
            // Filters chosen in the dialog go straight to presenter.setLocalFilter.
            filterOverlay = PreOrdersFilterDialog(
                    requireContext(),
                    { presenter.setLocalFilter(it) },
                    true
            )
        }
        filterOverlay?.show(filter)
    }

    private fun openOrdersList(view: View) {
        // The list screen receives the presenter's current filter under the "EXTRA_ORDERS_FILTER"
        // key.
        startActivity(
                Intent(activity, PoolPreOrdersActivity::class.java)
                        .putExtra("EXTRA_ORDERS_FILTER", presenter.getOrderFilter())
        )
    }

    override fun hidePreOrdersDisabledError() {
        binding?.errorParent?.root?.visibility = View.GONE
    }

    /**
     * The panel is made visible before the reason is checked, so an unlisted reason shows it with
     * whatever icon and text it had before.
     */
    override fun showPreOrdersDisabledError(reason: ArchivedOrders.MessageReason) {
        binding?.errorParent?.root?.visibility = View.VISIBLE
        when (reason) {
            ArchivedOrders.MessageReason.SHIFT_IS_CLOSED -> {
                // The other reasons tint the same icon red, so the tint is removed here to keep it
                // from carrying over.
                binding?.errorParent?.icon?.colorFilter = null
                binding?.errorParent?.icon?.setImageResource(R.drawable.ic_switch_status_thumb_unchecked)
                binding?.errorParent?.text?.setText(R.string.status_shift_closed)
            }
            ArchivedOrders.MessageReason.AP_RATE_IS_LOW -> {
                val icon = binding?.errorParent?.icon
                if (icon != null) {
                    icon.setColorFilter(ResourceColors.getColor(icon.context, R.color.default_negative_color))
                    icon.setImageResource(R.drawable.ic_speedometer)
                    binding?.errorParent?.text?.text = icon.context
                            .getString(R.string.rating_is_less_that, DriverRatingStore.minRating().value().toString())
                }
            }
            ArchivedOrders.MessageReason.NO_COORDINATES -> {
                val icon = binding?.errorParent?.icon
                if (icon != null) {
                    icon.setColorFilter(ResourceColors.getColor(icon.context, R.color.default_negative_color))
                    icon.setImageResource(R.drawable.ic_location_off_24)
                    binding?.errorParent?.text?.text = icon.context.getString(R.string.status_not_coordinates)
                }
            }
            ArchivedOrders.MessageReason.AUTOINSPECTION_REQUIRED -> {
                val icon = binding?.errorParent?.icon
                if (icon != null) {
                    icon.setColorFilter(ResourceColors.getColor(icon.context, R.color.default_negative_color))
                    icon.setImageResource(R.drawable.ic_no_camera_24px)
                    binding?.errorParent?.text?.text = icon.context.getString(R.string.status_need_auto_inspection)
                }
            }
            else -> {
            }
        }
    }

    override fun onCameraIdle() {
        clusterLayer?.clear()
    }

    override fun onMarkerClick(marker: MarkerEvent): Boolean {
        val value = marker.value
        // Only order markers are handled, and any other marker returns false so the click is
        // reported as not consumed.
        if (value !is PoolOrderTag && value !is OrderIdHolder) {
            return false
        }
        return clusterLayer?.handleMarkerClick(marker) ?: false
    }

    override fun onOrderSelected(order: Order) {
        // The result comes back through onActivityResult with request code 129 and is passed on to
        // the presenter.
        startActivityForResult(
                Intent(activity, PoolOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", order),
                REQUEST_SHOW_POOL_ORDER_DIALOG_FOR_LAYER
        )
    }

    override fun showOrders(orders: List<Order>, with_zoom_bound: Boolean) {
        // Each call replaces all markers, and an empty list leaves the layer cleared with no
        // camera move.
        clearClusterLayer()
        if (orders.isNotEmpty()) {
            val bounds = ArrayList<GeoPoint>()
            if (with_zoom_bound) {
                // The last known location is put first in the bounds so that the camera covers
                // both the device and the orders, and a null location is skipped.
                LocationHelper.lastLocation()?.toGeoPoint()
                        .also { if (it != null) bounds.add(it) }
            }
            orders.forEach { order ->
                val addressPoint = order.orderAddresses.getOrNull(0)?.point
                if (addressPoint != null) {
                    if (with_zoom_bound) {
                        bounds.add(addressPoint)
                    }
                    val image = createOrderBitmap(order)
                    // A null bitmap drops only the marker, because the point has already been
                    // added to the bounds.
                    if (image != null) {
                        clusterLayer?.addItem(ClusterMapManager.MapItem(addressPoint, OrderIdHolder(order.idOrder))
                                .apply { setIcon(image) })
                    }
                }
            }
            clusterLayer?.recluster()
            if (with_zoom_bound) {
                // With a last location and one order there are two points, so the camera fits
                // both; with a single point it centres on that point.
                showBounds(bounds)
            }
        }
    }

    private fun clearClusterLayer() {
        clusterLayer?.clearItems()
    }

    /**
     * Returns null when the fragment is not attached to an activity.
     */
    private fun createOrderBitmap(order: Order): Bitmap? = activity?.let {
        MarkerBitmapFactory.createHotOrderMarker(
                it,
                order
        )
    }

    private fun setupClusterLayer(map: MapView2, context: Context) {
        clusterLayer = ClusterMapManager.create(context, map)
        clusterLayer?.setOnMarkerClickListener { marker -> presenter.onMapMarkerClick(marker) }
        clusterLayer?.setOnClusterClickListener { cluster -> presenter.onMapClusterClick(cluster) }
    }

    companion object {

        private const val REQUEST_SHOW_POOL_ORDER_DIALOG_FOR_LAYER = 129

    }

}
