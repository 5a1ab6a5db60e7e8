/*
 * An Activity shown as a dialog that previews one order passed in the launching intent. It binds
 * the order into a card, puts its addresses and the device location on a map as markers, and sends
 * button presses to a Moxy presenter. onCreate hands the order to the presenter and prepares the
 * map; the view methods then switch buttons, show progress, dialogs or messages, and set the
 * Activity result. The marker code fills a shared point list and marker size, which both
 * camera-fitting paths in setupMap and showOrderMarkers read. Every lifecycle callback is also
 * forwarded to the map view.
 */
package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.view.doOnPreDraw

import java.util.Calendar

import kotlin.math.max

import moxy.presenter.InjectPresenter

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter

import unnamed.AccelerationPriceDialog
import unnamed.Address
import unnamed.Analytics
import unnamed.AppComponents
import unnamed.ArchivedOrders
import unnamed.BaseActivity
import unnamed.ClosedOrders
import unnamed.ContextRegistry
import unnamed.CustomDialog
import unnamed.DimenConverter
import unnamed.ErrorCatalog
import unnamed.ErrorReporter
import unnamed.Formatters
import unnamed.GeoCalc
import unnamed.GeoPoint
import unnamed.HapticFeedback
import unnamed.ILSOrdersViewerView
import unnamed.IMapView
import unnamed.MarkerBitmapFactory
import unnamed.MarkerClickListener
import unnamed.MarkerEvent
import unnamed.MarkerOptions2
import unnamed.Order
import unnamed.OrderCardBinder
import unnamed.OrderCategory
import unnamed.PoolOrderViewerBinding
import unnamed.TimeFormatter
import unnamed.format
import unnamed.toGeoPoint

class PoolOrderViewerDialog: BaseActivity(), ILSOrdersViewerView,
    OrderCardBinder.ActionListener {

    /**
     * Inflated in onCreate before the order check, so onDestroy and the other lifecycle forwards
     * can use it even when the Activity finishes at once.
     */
    private lateinit var binding: PoolOrderViewerBinding
    /**
     * Filled by showOrderMarkers: the current location first, if known, then each address that has
     * a point. The camera is fitted to these.
     */
    private val points = mutableListOf<GeoPoint>()
    private var map: IMapView? = null
    /**
     * Set only when showOrderMarkers has already fitted the camera to a measured map view, so the
     * pre-draw fit in setupMap is skipped.
     */
    private var mapReady = false
    /**
     * The larger side in pixels of the last pin bitmap drawn, or 0 before any pin exists. It is
     * used as camera padding around the points.
     */
    private var markerHeight: Int = 0
    private var changedDialog: CustomDialog? = null
    private var confirmDialog: CustomDialog? = null
    private var closedShiftDialog: CustomDialog? = null
    /**
     * True while progress is shown; back presses and outside taps are then ignored.
     */
    private var blocked = false
    /**
     * Created on the first showOrderPrices call and reused after that.
     */
    private var priceEditor: AccelerationPriceDialog? = null

    @InjectPresenter
    lateinit var presenter: PoolOrderViewerPresenter

    override fun onBackPressed() {
        if (blocked) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Open dialogs are dismissed so none outlives the destroyed Activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.viewMap.onDestroy()
        changedDialog?.dismiss()
        confirmDialog?.dismiss()
        closedShiftDialog?.dismiss()
        priceEditor?.dismissDialog()
    }

    override fun hideProgress() {
        setLocked(false)
    }

    /**
     * Replaces any earlier confirmation. The message uses the first address, or an empty string
     * when the order has no addresses.
     */
    override fun showOrder(order: Order) {
        confirmDialog?.dismiss()
        confirmDialog = CustomDialog.builder(this)
            .title(R.string.confirmation)
            .message(getString(R.string.confirm_select_order_text, order.addresses.firstOrNull()?.get_address() ?: ""))
            .positiveButton(R.string.action_confirm, { presenter.onSelectionConfirmed() })
            .negativeButton(R.string.action_cancel)
            .create()
        confirmDialog?.show()
    }

    override fun close() {
        finish()
    }

    /**
     * A status of -1 means no status extra is sent. For example, (true, 3) gives RESULT_OK with
     * EXTRA_RESPONSE_STATUS 3, and (false, -1) gives RESULT_CANCELED with no Intent.
     */
    override fun closeWithResult(result: Boolean, status: Int) {
        if (status != -1) {
            setResult(
                if (result) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                Intent().putExtra("EXTRA_RESPONSE_STATUS", status)
            )
        } else {
            setResult(if (result) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onOrderUpdated(order: Order) {
        // The result asks the caller to refresh just this order's cell. runCatching keeps a
        // failure here from stopping the card rebind below.
        runCatching {
            val result = Intent().apply {
                putExtra("EXTRA_REFRESH_ORDER_CELL_ONCE", true)
                putExtra("EXTRA_REFRESH_ORDER_ID_LONG", order.id)
            }
            setResult(Activity.RESULT_OK, result)
        }

        OrderCardBinder.bindOrder(
            order,
            binding.viewContent,
            OrderCardBinder.OrderCardMode.PREVIEW,
            on_action_click = this
        )
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ErrorReporter.showError(this, error)
    }

    override fun showOrderPrices(
        type_auto_id: Int,
        order_price: Int,
        client_acc_price: Int,
        driver_acc_price: Int
    ) {
        // The dialog is kept across calls, so a later call only updates the prices. A saved
        // acceleration price goes to the presenter.
        priceEditor = priceEditor ?: AccelerationPriceDialog(
            context = this,
            onSave = { accPrice -> presenter.onAccPriceChanged(accPrice) }
        )
        priceEditor?.setPrices(type_auto_id, order_price, client_acc_price, driver_acc_price)
    }

    override fun showErrorMessage(error: String) {
        ErrorReporter.showErrorText(this, error)
    }

    override fun showProgress() {
        setLocked(true)
    }

    override fun showRemainingSeconds(secs: Int) {
        ErrorReporter.showMessage(
            this,
            getString(
                R.string.error_try_again_in,
                TimeFormatter.Duration.formatShortDuration(this, secs)
            ),
            vibroPattern = HapticFeedback.VibroPattern.SHORT
        )
    }

    /**
     * The retry time is shown as hours and minutes through the hh_mm formatter.
     */
    override fun showTime(time: Calendar) {
        val formattedTime = Formatters.hh_mm.format(time)
        ErrorReporter.showMessage(
            this,
            getString(R.string.error_try_again_at_time, formattedTime),
            vibroPattern = HapticFeedback.VibroPattern.SHORT
        )
    }

    /**
     * Only the main button label changes here. Its click listener stays as showOrderCard set it.
     */
    override fun onRefresh() {
        if (ClosedOrders.isShiftClosed()) {
            binding.buttonMainAction.set_text(R.string.action_open_shift)
        } else {
            binding.buttonMainAction.set_text(R.string.action_execute)
        }
    }

    override fun onOrderFinished() {
        // Built once and shown again on later calls. Its positive button opens the shift.
        if (closedShiftDialog == null) {
            closedShiftDialog = CustomDialog.builder(this)
                .title(R.string.attention)
                .message(R.string.error_unavailable_with_closed_shift)
                .positiveButton(R.string.action_open_shift) {
                    ContextRegistry.openShift(this)
                }
                .negativeButton(R.string.action_cancel)
                .create()
        }
        closedShiftDialog?.show()
    }

    override fun onDismiss() {
        // Any earlier notice is dismissed before the new one is shown.
        changedDialog?.dismiss()
        changedDialog = CustomDialog.builder(this)
            .title(R.string.attention)
            .message(R.string.attention_orders_has_changed)
            .neutralButton(R.string.action_good)
            .create()
        changedDialog?.show()
    }

    override fun showTimer(sec: Int) {
        val minTimeString = TimeFormatter.Duration.formatShortDuration(this, sec)
        val message = getString(R.string.error_checklist_book_too_early, minTimeString)
        ErrorReporter.showErrorText(this, message)
    }

    override fun showToast(text: Int, vibro: Boolean) {
        // Without vibration the pattern is null, so the message appears with no haptic feedback.
        ErrorReporter.showResource(context = this, res = text, vibroPattern = if (vibro) HapticFeedback.VibroPattern.SHORT else null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map state is saved before the Activity's own state.
        binding.viewMap.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding.viewMap.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.viewMap.onStop()
    }

    /**
     * Sets up the buttons for each order category. Extra-action views are only ever made visible
     * here, never hidden. Any other category finishes the Activity before the card or markers are
     * bound.
     */
    override fun showOrderCard(order: Order) {
        when (order.category) {
            // Open pool order: a single main "execute" button.
            OrderCategory.OPENED_POOL -> {
                binding.buttonSecondaryAction.visibility = View.GONE
                binding.buttonMainAction.visibility = View.VISIBLE
                binding.buttonMainAction.setOnClickListener { onOrderExecuteClick(it) }
                binding.buttonMainAction.set_text(R.string.action_execute)
            }
            // The label depends on whether the shift is closed. The click goes to the presenter's
            // main action either way.
            OrderCategory.ILS -> {
                binding.buttonSecondaryAction.visibility = View.GONE
                binding.buttonMainAction.visibility = View.VISIBLE
                binding.buttonMainAction.setOnClickListener { onShiftActionClick(it) }
                if (ClosedOrders.isShiftClosed()) {
                    binding.buttonMainAction.set_text(R.string.action_open_shift)
                } else {
                    binding.buttonMainAction.set_text(R.string.action_execute)
                }
            }
            // Booked order: no main button, only "cancel booking". An additional-functions entry
            // appears when the order has extra functions.
            OrderCategory.BOOK -> {
                binding.buttonMainAction.visibility = View.GONE
                if (order.hasAdditionalFunctions()) {
                    binding.layoutExtraActions.visibility = View.VISIBLE
                    binding.textExtraActionsTitle.setText(R.string.additional_fuctions)
                    binding.buttonAdditionalFunctions.visibility = View.VISIBLE
                    binding.buttonAdditionalFunctions.setOnClickListener { onAdditionalClick(it) }
                }
                
                binding.buttonSecondaryAction.visibility = View.VISIBLE
                binding.buttonSecondaryAction.set_text(R.string.action_cancel_book)
                binding.buttonSecondaryAction.setOnClickListener { onCancelBookClick(it) }
            }
            // A pre-order inside the checklist shows a checklist button, an optional
            // additional-functions button, and "book" routed to the checklist booking path.
            OrderCategory.PRE_ORDERS_CHECKLIST -> {
                binding.textExtraActionsTitle.setText(R.string.pre_orders_tab_checklist)
                binding.layoutExtraActions.visibility = View.VISIBLE
                binding.buttonChecklist.visibility = View.VISIBLE
                binding.buttonChecklist.setOnClickListener { onChecklistClick(it) }
    
                if (order.hasAdditionalFunctions()) {
                    binding.buttonAdditionalFunctions.visibility = View.VISIBLE
                    binding.buttonAdditionalFunctions.setOnClickListener { onChecklistAdditionalClick(it) }
                }

                binding.buttonSecondaryAction.visibility = View.GONE
                binding.buttonMainAction.visibility = View.VISIBLE
                binding.buttonMainAction.set_text(R.string.action_book)
                binding.buttonMainAction.setOnClickListener { onChecklistBookClick(it) }
            }
            OrderCategory.PRE_ORDERS -> {
                // The checklist button appears only when the checklist is available and the
                // checklist feature is enabled.
                if (ArchivedOrders.isChecklistAvailable() && AppComponents.checklistFeature().isEnabled()) {
                    binding.layoutExtraActions.visibility = View.VISIBLE
                    binding.textExtraActionsTitle.setText(R.string.pre_orders_tab_checklist)
                    binding.buttonPreOrderChecklist.visibility = View.VISIBLE
                    binding.buttonPreOrderChecklist.setOnClickListener { onPreOrderClick(it) }
                }

                binding.buttonSecondaryAction.visibility = View.GONE
                binding.buttonMainAction.visibility = View.VISIBLE
                binding.buttonMainAction.set_text(R.string.action_book)
                binding.buttonMainAction.setOnClickListener { onBookClick(it) }
            }
            else -> {
                finish()
                return
            }
        }
    
        OrderCardBinder.bindOrder(
            order,
            binding.viewContent,
            OrderCardBinder.OrderCardMode.PREVIEW,
            on_action_click = this
        )
        showOrderMarkers(order.addresses)
    }

    private fun onAdditionalClick(view: View) {
        presenter.onAdditionalFunctionsClick()
    }

    /**
     * The book, cancel-book, execute and shift handlers all make the same presenter call. The
     * buttons differ only in label and category.
     */
    private fun onBookClick(view: View) {
        presenter.onMainAction(this)
    }

    private fun onCancelBookClick(view: View) {
        presenter.onMainAction(this)
    }

    private fun onChecklistAdditionalClick(view: View) {
        presenter.onAdditionalFunctionsClick()
    }

    private fun onChecklistBookClick(view: View) {
        presenter.onChecklistBookClick(this)
    }

    private fun onChecklistClick(view: View) {
        presenter.onChecklistClick()
    }

    private fun onSetCloseClick(view: View) {
        finish()
    }

    private fun onOrderExecuteClick(view: View) {
        presenter.onMainAction(this)
    }

    private fun onPreOrderClick(view: View) {
        presenter.onPreOrderChecklistClick()
    }

    private fun onShiftActionClick(view: View) {
        presenter.onMainAction(this)
    }

    private fun onSetZoomInClick(view: View) {
        // The zoom is deferred until the map is available. A press before then is queued on
        // whenMapReady and not lost.
        binding.viewMap.whenMapReady {
            it.zoomIn()
        }
    }

    private fun onSetZoomOutClick(view: View) {
        binding.viewMap.whenMapReady {
            it.zoomOut()
        }
    }

    override fun onAction(action: OrderCardBinder.AccelerationAction) {
        // Any other AccelerationAction value is ignored.
        if (action == OrderCardBinder.AccelerationAction.EDIT_ACC_PRICE) {
            presenter.onEditAccPriceClick()
        } else if (action == OrderCardBinder.AccelerationAction.EXECUTE_ORDER) {
            presenter.onMainAction(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PoolOrderViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without an order there is nothing to show, so the Activity finishes before the presenter
        // or the map is touched.
        val order = intent.getParcelableExtra<Order>("EXTRA_ORDER")
        if (order == null) {
            finish()
            return
        }
        presenter.attachOrder(order)

        // The map view needs onCreate with the saved state before the later start, resume and
        // other forwards.
        binding.viewMap.onCreate(savedInstanceState)
        binding.buttonClose.setOnClickListener { onSetCloseClick(it) }
        binding.buttonZoomIn.setOnClickListener { onSetZoomInClick(it) }
        binding.buttonZoomOut.setOnClickListener { onSetZoomOutClick(it) }

        setupMap()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.viewMap.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        binding.viewMap.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, not just once.
        Analytics.trackScreen(this, "ILSOrdersViewerDialog")
        binding.viewMap.onResume()
    }

    /**
     * The camera can be fitted in two ways. showOrderMarkers fits it when the map view already has
     * a size; otherwise this pre-draw hook fits it once after measurement. The padding is the
     * larger of 5 dp and half the marker size. For example, a 60 px marker at density 3 gives
     * max(15, 30) = 30 px.
     */
    private fun setupMap() {
        // Fit the camera to the markers once the map view has been measured
        binding.viewMap.doOnPreDraw {
            if (!mapReady && points.isNotEmpty()) {
                runCatching {
                    // map may still be null if the map is not ready yet; the ?. call then does
                    // nothing, and runCatching absorbs errors from showPoints.
                    map?.showPoints(points, Math.max(DimenConverter.dpToPx(this, 5), markerHeight / 2))
                }
            }
        }
        binding.viewMap.whenMapReady { map ->
            this.map = map
            map.uiSettings().setZoomControlsEnabled(false)
            map.uiSettings().setCompassEnabled(false)
            map.uiSettings().setMapToolbarEnabled(false)
            
            // Consume marker clicks so they have no default effect
            map.setOnMarkerClickListener(object : MarkerClickListener {
                override fun onMarkerClick(event: MarkerEvent): Boolean {
                    return true
                } 
            })

            // Padding is applied only if a pin was drawn before the map became ready. Its second
            // value is markerHeight/3 (60 px gives 20) and its third is 43 dp.
            if (markerHeight > 0) {
                map.setPadding(this, 0, markerHeight / 3, DimenConverter.dpToPx(this, 43), 0)
            }
        }
    }

    private fun setLocked(flag: Boolean) {
        blocked = flag
        binding.viewProgress.visibility = if (flag) View.VISIBLE else View.GONE
        // Outside taps cannot close the dialog while an operation is in progress.
        setFinishOnTouchOutside(!flag)
    }

    private fun showOrderMarkers(addresses: List<Address>) {
        binding.viewMap.whenMapReady { map ->
            val current = LocationHelper.lastLocation()?.toGeoPoint()
            val previous = LocationHelper.previousLocation()?.toGeoPoint()

            // The device marker is centred on its point at z-index 100. It is rotated by the
            // bearing from the previous fix to the current one when both are known.
            current?.let {
                points += it
                val options = MarkerOptions2()
                    .icon(MarkerBitmapFactory.createDefaultMarker(context = this@PoolOrderViewerDialog, scale = 0.7f))
                    .anchor(0.5f, 0.5f)
                    .position(it)
                    .zIndex(100f)
                previous?.let { prev ->
                    val bearing = GeoCalc.bearing(prev, current)
                    options.rotation(bearing)
                }
                map.addMarker(this@PoolOrderViewerDialog, options)
            }
            // The address index goes into the pin bitmap. The first address gets z-index 500, so
            // it draws above the other pins and the location marker.
            addresses.forEachIndexed { index, address ->
                address.point?.let {
                    points += it
                    val bitmap = MarkerBitmapFactory.createPinBitmap(
                        context = this@PoolOrderViewerDialog,
                        index = index,
                        scale = 0.6f
                    )
                    // This value is overwritten for each pin, so the last pin drawn sets the
                    // padding.
                    markerHeight = max(bitmap.height, bitmap.width)
                    val options = MarkerOptions2()
                    options.position(it)
                    options.icon(bitmap)
                    // The bottom-centre anchor puts the pin's tip on the address point.
                    options.anchor(0.5f, 1f) // setup offset
                    if (index == 0) {
                        options.zIndex(500f)
                    }
                    map.addMarker(this@PoolOrderViewerDialog, options)
                }
            }
            // The camera is fitted only when the view is measured; otherwise the pre-draw hook
            // does it. The padding here is the whole marker size, e.g. max(15, 60) = 60 px.
            if (binding.viewMap.width > 0 && binding.viewMap.height > 0) {
                mapReady = true
                runCatching {
                    map.showPoints(points, Math.max(DimenConverter.dpToPx(this, 5), markerHeight))
                }
            }
        }
    }

    companion object
}
