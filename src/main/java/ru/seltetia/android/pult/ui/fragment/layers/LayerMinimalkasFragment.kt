/*
 * Draws minimalka areas from the presenter as colored polygons with centered markers on the shared
 * map, and hosts a filter panel whose time or weekday choice is sent back to the presenter. The
 * presenter pushes data and visibility changes through the MinimalkasView methods, and clicks, tab
 * changes and segment picks go back as presenter calls. Polygons and markers are kept in two lists
 * that clearMapObjects empties before each redraw and when the layer is dismissed or destroyed.
 * onCancelled starts the presenter and registers camera and route listeners, and onDismissed
 * undoes both. All view access goes through the nullable binding, which exists only between
 * onCreateView and onDestroyView.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Locale
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity
import ru.seltetia.android.pult.ui.view.SegmentedView
import unnamed.AppConfig
import unnamed.CameraMoveCanceledListener
import unnamed.ColorResolver
import unnamed.DetailingItem
import unnamed.ErrorCatalog
import unnamed.FormatUtils
import unnamed.ItemPickerDialog
import unnamed.LayerMinimalkasBinding
import unnamed.MapFragmentBridge
import unnamed.MarkerBitmapFactory
import unnamed.MarkerClickListener
import unnamed.MarkerOptionsWrapper
import unnamed.Marker2
import unnamed.MinimalkasDescriptionDialog
import unnamed.MinimalkasMarkerData
import unnamed.MinimalkasView
import unnamed.Minimalkas
import unnamed.PolygonOptionsWrapper
import unnamed.PolygonWrapper
import unnamed.ResendTimer
import unnamed.ResourceColors
import unnamed.ToastHelper
import unnamed.TypeLabelHelper
import unnamed.AnalyticsLogger

class LayerMinimalkasFragment : MapFragmentBridge(), MinimalkasView, CameraMoveCanceledListener, MarkerClickListener, SegmentedView.OnSegmentItemSelectedListener {

    @InjectPresenter
    lateinit var presenter: LayerMinimalkasPresenter
    
    /**
     * Set in onCreateView and nulled in onDestroyView; every use is null-safe, so presenter or
     * animation callbacks that arrive without a view do nothing.
     */
    private var binding: LayerMinimalkasBinding? = null

    /**
     * The three dialogs are created lazily on first need and then reused; onDestroy dismisses
     * them.
     */
    private var typeDialog: ItemPickerDialog? = null
    private var confirmDialog: ResendTimer? = null
    private var hintPopup: MinimalkasDescriptionDialog? = null

    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null

    /**
     * Two color pairs read in onCreateView: updateFabState switches the layers button between the
     * selected pair and the plain pair, and the reset button always uses the plain pair.
     */
    private var selectedBackgroundColor: Int = 0
    private var selectedTintColor: Int = 0
    private var backgroundColor: Int = 0
    private var iconTintColor: Int = 0

    /**
     * A zoom strictly above this shows marker labels: at zoom 11 labels show, and at 10.2 or 10
     * they are hidden.
     */
    private val zoomThreshold = 10.2
    private val markerWidth: Float = 5f

    private val polygons: MutableList<PolygonWrapper> = ArrayList()
    private val markers: MutableList<Marker2> = ArrayList()

    /**
     * Last label state applied by observeZoom, so markers are only touched when the zoom crosses
     * the threshold.
     */
    private var zoomed_in = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayerMinimalkasBinding.inflate(inflater, container, false)

        iconTintColor = ColorResolver.getColor(inflater.context, R.color.floating_action_button_icon)
        backgroundColor = ColorResolver.getColor(inflater.context, R.color.floating_action_button_background)
        selectedBackgroundColor = ColorResolver.getColor(inflater.context, R.color.select_layer_btn_background_color_selected)
        selectedTintColor = ColorResolver.getColor(inflater.context, R.color.select_layer_btn_image_tint_color_selected)

        binding?.openButton?.setOnClickListener { openMinimalkasActivity(it) }
        binding?.layersButton?.setOnClickListener { onLeftButtonClick(it) }
        binding?.resetFab?.setOnClickListener { onResetClick(it) }
        binding?.titleView?.setOnClickListener { onResetFabClick(it) }

        // Starts with the layers button unselected, matching the hidden filter panel.
        updateFabState(false)
        binding?.resetFab?.setColorFilter(iconTintColor)
        binding?.resetFab?.backgroundTintList = ColorStateList.valueOf(backgroundColor)

        // Tab order matters: applyFilterSelection reads index 0 as the time choice and index 1 as
        // the weekday choice.
        binding?.tabs?.addTab(binding?.tabs?.newTab()?.setText(getString(R.string.today).uppercase(Locale.ROOT))!!)
        binding?.tabs?.addTab(binding?.tabs?.newTab()?.setText(getString(R.string.schedule).uppercase(Locale.ROOT))!!)
        // A tab change swaps which segment row is visible and schedules a filter apply for the new
        // tab.
        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabVisibility()
                scheduleFilterApply()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Index 0 is treated as now and any other index as schedule by applyFilterSelection.
        binding?.timeSegments?.setItems(listOf(getString(R.string.now), getString(R.string.in_3_hours)))
        binding?.weekdaySegments?.setItems(FormatUtils.getShortWeekdays2().map { it.orEmpty() })

        fadeInAnimation = AnimationUtils.loadAnimation(inflater.context, R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(inflater.context, R.anim.fade_out)
        // When the fade-out ends, the panel is removed from layout and reset to tab 0 with the
        // first time segment, so the next showFilter opens in that default state; switching from
        // tab 1 to tab 0 here also fires the tab listener.
        fadeOutAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                binding?.filterPanel?.visibility = View.GONE
                binding?.tabs?.getTabAt(0)?.select()
                updateTabVisibility()
                binding?.timeSegments?.set_selected(0)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        updateTabVisibility()

        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Map objects belong to the shared map rather than this view, so they are removed here as
        // well as in onDismissed.
        clearMapObjects()
        confirmDialog?.dismiss()
        typeDialog?.dismiss()
        hintPopup?.dismissDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached after creation; onItemSelected ignores selections not made by the
        // user, so set_selected calls from code don't trigger a filter apply.
        binding?.timeSegments?.setOnSegmentItemSelectedListener(this)
        binding?.weekdaySegments?.setOnSegmentItemSelectedListener(this)
    }

    override fun onCancelled() {
        super.onCancelled()
        // Activation of the layer: records the screen, starts the presenter and begins listening
        // to camera and route events until onDismissed.
        AnalyticsLogger.trackFragmentScreen(this, "LayerMinimalkasFragment")
        presenter.onStart()
        addCameraListener(this)
        addRouteListener(this)
    }

    override fun onDismissed() {
        super.onDismissed()
        presenter.onStop()
        clearMapObjects()
        removeCameraListener(this)
        removeRouteListener(this)
    }

    override fun showMinimalkas(
        minimalkas: List<Minimalkas>,
        type_auto: Int,
    ) {
        // Runs on the UI thread because the presenter may call from another thread; existing
        // objects are cleared first so repeated calls replace the drawing instead of adding to it.
        // An empty list leaves the map cleared.
        activity?.runOnUiThread() {
            clearMapObjects()
            if (!minimalkas.isNullOrEmpty()) {
                // Drawing waits for the map callback, and nothing is drawn if the map has no
                // camera position.
                addItemCallback { map ->
                    val camera_position = map.getCameraPosition()
                    if (camera_position != null) {
                        val zoom = camera_position.zoom
                        for (minimalka in minimalkas) {
                            val polygon_options: PolygonOptionsWrapper = PolygonOptionsWrapper()
                            polygon_options.points = minimalka.points
                            // Stroke and fill colors each pick the working or not-working resource
                            // by isWorking; zIndex 2 places the polygon above lower layers.
                            polygon_options.strokeColor = ResourceColors.getColor(resources,
                                if (minimalka.isWorking) R.color.marker_minimalka_working_color else R.color.marker_minimalka_not_working_color,
                                null)
                            polygon_options.fillColor = ResourceColors.getColor(resources,
                                if (minimalka.isWorking) R.color.marker_minimalka_working_polygon_fill_color else R.color.marker_minimalka_not_working_polygon_fill_color,
                                null)
                            polygon_options.strokeWidth = markerWidth
                            polygon_options.zIndex = 2f

                            val p = map.addPolygon(polygon_options)
                            if (p != null) {
                                polygons += p
                            }
                            val marker_options: MarkerOptionsWrapper = MarkerOptionsWrapper()
                            marker_options.anchor(0.5f, 0.5f)
                            // Without an explicit marker position the marker sits on the first
                            // polygon point.
                            var marker_position = minimalka.markerPosition
                            if (marker_position == null) {
                                marker_position = minimalka.points[0]
                            }
                            marker_options.position = marker_position
                            marker_options.icon = MarkerBitmapFactory.createMinimalkaMarker(requireContext(), minimalka)

                            // Initial label visibility uses the same threshold as observeZoom,
                            // from the zoom at draw time.
                            val is_zoomed_in = zoom > zoomThreshold
                            marker_options.labelVisible = is_zoomed_in
                            val m = map.addMarker(requireContext(), marker_options)
                            if (m != null) {
                                // The tag lets onMarkerClick recognise markers from this layer.
                                m.tag = MinimalkasMarkerData()
                            }
                            if (m != null) {
                                markers += m
                            }
                        }
                    }
                }
            }

            // The title is set even when the list is empty: with a type name it shows the class
            // title, otherwise the generic one.
            val type = TypeLabelHelper.typeNameById(type_auto)
            if (type.isNotEmpty()) {
                binding?.titleView?.text = getString(R.string.minimalkas_for_class, type)
            } else {
                binding?.titleView?.text = getString(R.string.minimalkas)
            }
        }
    }

    /**
     * Returns true only for markers tagged by this layer, consuming the click and opening the
     * minimalka screen; other markers return false.
     */
    override fun onMarkerClick(marker: DetailingItem): Boolean {
        val data = marker.value
        if (data is MinimalkasMarkerData) {
            activity?.let {
                it.startActivity(Intent(it, MinimalkasActivity::class.java))
            }
            return true
        }
        return false
    }

    override fun setClassFilterVisible() {
        binding?.resetFab?.show()
    }

    override fun hideClassFilter() {
        binding?.resetFab?.hide()
    }

    override fun hideErrorLoadingDialog() {
        confirmDialog?.dismiss()
    }

    override fun showErrorLoadingDialog() {
        val fragmentActivity = activity
        // The dialog is built once, non-cancelable, and each call sets its retry listener to the
        // presenter's retry handler.
        if (confirmDialog == null && fragmentActivity != null) {
            confirmDialog = ResendTimer(fragmentActivity).setCancelable(false)
        }
        confirmDialog?.setOnRetryListener { presenter.onRetryClicked() }
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.reportError(error)
    }

    override fun observeZoom() {
        addItemCallback { map ->
            val camera_position = map.getCameraPosition()
            if (camera_position != null) {
                // Example: with zoomed_in true, a move to zoom 9 gives false, flips the cached
                // state and hides every label; further moves below 10.2 change nothing.
                val is_zoomed: Boolean = camera_position.zoom > zoomThreshold
                if (is_zoomed != zoomed_in) {
                    zoomed_in = is_zoomed
                    for (m in markers) {
                        m.isLabelVisible = is_zoomed
                    }
                }
            }
        }
    }

    override fun hideBlackListError() {
        binding?.errorView?.root?.visibility = View.GONE
    }

    override fun showBlackListError() {
        // The error color falls back to a fixed literal when the fragment has no context.
        binding?.let { b ->
            val color = if (context != null) {
                ColorResolver.getColor(requireContext(), R.color.default_negative_color)
            } else {
                -65536
            }
            b.errorView?.icon?.setColorFilter(color)
            b.errorView?.icon?.setImageResource(R.drawable.ic_error_12px)
            b.errorView?.text?.setText(R.string.error_minimalkas_in_black_list)
            b.errorView?.root?.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the description dialog, creating it on first use with the current activity.
     */
    override fun resetFilters() {
        activity?.let {
            if (hintPopup == null) {
                hintPopup = MinimalkasDescriptionDialog(it)
            }
            hintPopup?.showDialog()
        }
    }

    override fun hideFilter() {
        updateFabState(false)
        // The panel stays visible until the fade-out listener hides it and resets its tabs and
        // segments.
        binding?.filterPanel?.startAnimation(fadeOutAnimation)
    }

    override fun showFilter() {
        updateFabState(true)
        // Visibility is set before the fade-in so the animation is seen.
        binding?.filterPanel?.visibility = View.VISIBLE
        binding?.filterPanel?.startAnimation(fadeInAnimation)
    }

    /**
     * The dialog keeps its first callback, which passes the picked type to the presenter; each
     * call reopens it with the current and filter types.
     */
    override fun setTypeFilter(current_type_auto: Int, filter_type_auto: Int) {
        val fragmentActivity = activity
        if (typeDialog == null && fragmentActivity != null) {
            typeDialog = ItemPickerDialog(fragmentActivity) { type_auto ->
                presenter.onTypeSelected(type_auto)
            }
        }
        typeDialog?.show(current_type_auto, filter_type_auto)
    }

    private fun onLeftButtonClick(v: View) {
        presenter.onLeftButtonClick()
    }

    private fun openMinimalkasActivity(v: View) {
        activity?.let {
            it.startActivity(Intent(it, MinimalkasActivity::class.java))
        }
    }

    private fun onResetClick(v: View) {
        presenter.onResetClick()
    }

    /**
     * The title and the reset button both lead to the same presenter reset.
     */
    private fun onResetFabClick(v: View) {
        presenter.onResetClick()
    }

    override fun onItemSelected(view: View, position: Int, from_user: Boolean) {
        if (from_user) {
            scheduleFilterApply()
        }
    }

    private fun scheduleFilterApply() {
        // A delay of 150 ms lets the tab or segment state settle before it is read; every call
        // posts a new apply, so quick changes may apply more than once.
        Handler().postDelayed({ applyFilterSelection() }, 150)
    }

    private fun applyFilterSelection() {
        // With no binding, -1 matches neither branch, so nothing is sent to the presenter.
        val tabPosition = binding?.tabs?.selectedTabPosition ?: -1
        when (tabPosition) {
            0 -> {
                val selected_index = binding?.timeSegments?.get_selected() ?: 0
                if (selected_index == 0) {
                    presenter.onNowSelected()
                } else {
                    presenter.onScheduleSelected()
                }
            }
            1 -> {
                val weekday = binding?.weekdaySegments?.get_selected() ?: -1
                val weekday_ids = AppConfig.weekdayIds()
                // Without a valid selection the current day of the week is used
                val weekday_id = if (weekday >= 0 && weekday < weekday_ids.size) {
                    weekday_ids[weekday]
                } else {
                    Calendar.getInstance()[Calendar.DAY_OF_WEEK]
                }
                presenter.selectWeekday(weekday_id)
            }
        }
    }

    private fun updateFabState(selected: Boolean) {
        if (selected) {
            binding?.layersButton?.setColorFilter(selectedTintColor)
            binding?.layersButton?.backgroundTintList = ColorStateList.valueOf(selectedBackgroundColor)
        } else {
            binding?.layersButton?.setColorFilter(iconTintColor)
            binding?.layersButton?.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        }
    }

    private fun updateTabVisibility() {
        // Tab 0 shows the time segments and hides the weekdays; any other tab does the reverse.
        val tabPosition = binding?.tabs?.selectedTabPosition ?: 0
        val choose_time = tabPosition == 0
        binding?.weekdaySegments?.visibility = if (choose_time) View.GONE else View.VISIBLE
        binding?.timeSegments?.visibility = if (choose_time) View.VISIBLE else View.GONE
    }

    /**
     * Each object is removed from the map before its list is emptied, so calling this twice is
     * harmless.
     */
    private fun clearMapObjects() {
        for (polygon in polygons) {
            polygon.remove()
        }
        polygons.clear()
        for (marker in markers) {
            marker.remove()
        }
        markers.clear()
    }
}
