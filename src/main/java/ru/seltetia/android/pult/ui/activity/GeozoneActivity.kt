/*
 * Shows a map screen for viewing, choosing and drawing a geozone, with GeozonePresenter making the
 * decisions and calling back into the view methods. Every map access goes through withMap, which
 * caches the map once it is ready and defers calls until then. Drawing starts from the options
 * dialog: resetDrawing shows a touch overlay, processTouch turns finger movement into map
 * coordinates in points and redraws a preview, and finishDrawing hands a sampled copy of those
 * points to the presenter. Marker drags and spinner choices are forwarded to the presenter, and
 * each lifecycle callback is passed on to the map view.
 */
package ru.seltetia.android.pult.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.ActionDialog
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.BuildVariantChecker
import unnamed.CityService
import unnamed.ColorResolver
import unnamed.DriverRating
import unnamed.DriverRatingStore
import unnamed.ErrorCatalog
import unnamed.ErrorModelDialog
import unnamed.ErrorReporter
import unnamed.GeoPoint
import unnamed.GeozoneBinding
import unnamed.GeozoneOptionsDialog
import unnamed.GeozoneSpinnerAdapter
import unnamed.GeozoneView
import unnamed.MapView2
import unnamed.Marker2
import unnamed.MarkerCallback
import unnamed.MarkerClickListener
import unnamed.MarkerEvent
import unnamed.MarkerOptions2
import unnamed.MarkerTag
import unnamed.PolygonOptionsWrapper
import unnamed.PolygonWrapper
import unnamed.TextStyler
import unnamed.ViewUtils
import unnamed.toGeoPoint

class GeozoneActivity : BaseActivity(), GeozoneView, MarkerCallback {

  /**
   * Assigned in onCreate and read by every view method, so the presenter must not call into this
   * view before onCreate has run.
   */
  private lateinit var bingind: GeozoneBinding
  /**
   * Stays null until the map is ready. While it is null, processTouch records nothing and
   * redrawPolygon draws no preview.
   */
  private var map: MapView2? = null
  /**
   * Decoded once on first use in showPoints. The 24 icon is the normal marker and the 32 icon is
   * shown while a marker is dragged.
   */
  private var markerBitmap: Bitmap? = null
  private var markerBitmapAlt: Bitmap? = null
  /**
   * Screen position of the last touch that produced a point, used by processTouch for its 10 px
   * threshold.
   */
  private var lastX: Float = 0f
  private var lastY: Float = 0f
  /**
   * Holds the geozone shape shown by showGeozone. polyline below holds the preview drawn while the
   * finger is still moving.
   */
  private var polygon: PolygonWrapper? = null
  private var polyline: PolygonWrapper? = null
  /**
   * Captured in onCreateOptionsMenu. Its first item is hidden while drawing and shown again when
   * drawing finishes.
   */
  private var menu: Menu? = null

  @InjectPresenter
  lateinit var presenter: GeozonePresenter
  /**
   * Created on the first startDrawing call and reused for later calls.
   */
  private var drawController: GeozoneOptionsDialog? = null
  private var saveDialog: ActionDialog? = null

  /**
   * A sampling target rather than a hard cap. getSampledPoints can return up to about twice this
   * many points.
   */
  private val maxMarkerCount = 30
  private val strokeColor = Color.BLACK
  private val fillColor = Color.parseColor("#25000000")
  /**
   * Raw points from the current drag on the overlay. They are cleared on reset and when the shape
   * is too small.
   */
  private val points = ArrayList<GeoPoint>()
  /**
   * Markers added by showPoints. The index in each MarkerTag is the marker's position in the list
   * given to showPoints.
   */
  private val markers = ArrayList<Marker2>()
  /**
   * Starts true so the spinner's first automatic onItemSelected is not sent to the presenter.
   * setSelectedGeozone sets it again so programmatic selections are not echoed back.
   */
  private var ignoreSpinnerSelection = true

  /**
   * Runs the callback at once if the map is cached. Otherwise it applies the configured tile URL,
   * if one is set, requests the map, caches it and then runs the callback. Every call made before
   * the map arrives queues its own whenMapReady callback.
   */
  private fun withMap(callback: (MapView2) -> Unit) {
    // let returns Unit, never null, so the run block executes only when no map is cached yet.
    map?.let(callback) ?: run {
      val tile = AppConfig.mapTileUrlPref().get()
      bingind.mapView.run {
        // The tile URL is applied only on this first fetch, before the map is ready.
        if (!tile.isNullOrEmpty()) set_map_tile_url(tile)

        whenMapReady { map ->
          this@GeozoneActivity.map = map
          callback(map)
        }
      }
    }
  }

  // GeozoneView
  override fun showShiftOpenedError() {
    bingind.viewMmesageBox.run {
      setMessage(
          MMessageBox.MessageBoxType.CUSTOM,
          getString(R.string.geozone_shift_opened_error_title),
          getString(R.string.geozone_shift_opened_error_subtitle),
          null,
          R.drawable.ic_switch_status_thumb_unchecked
      )
    }
    // The message box click handler in onCreate reacts only while this CUSTOM state is current.
    bingind.viewMmesageBox.show(MMessageBox.MessageBoxType.CUSTOM)
  }

  override fun showGeozone(points: ArrayList<GeoPoint>) {
    withMap { map ->
      if (!points.isEmpty()) {
        // The old shape is removed first so that only one saved geozone is ever drawn.
        polygon?.remove()

        polygon = map.addPolygon(
            PolygonOptionsWrapper().apply {
              addAll(points)
              setStrokeColor(strokeColor)
              setFillColor(fillColor)
            }
        )
      }
    }
  }

  override fun close() {
    finish()
  }

  override fun showLoading() {
    bingind.viewLoading.visibility = View.VISIBLE
  }

  override fun hideLoading() {
    bingind.viewLoading.visibility = View.GONE
  }

  override fun showLowRatingMessage(minApRating: Int, geozoneEnabledNow: Boolean) {
    bingind.viewMmesageBox.run {
      // The action text is passed only when the geozone is enabled now. Otherwise null is passed.
      setContent(
          MMessageBox.MessageBoxType.CUSTOM,
          getString(R.string.rating_is_less_that, minApRating.toString()),
          null,
          if (geozoneEnabledNow) getString(R.string.action_turn_off_geozone) else null,
          R.drawable.ic_speedometer,
          ColorResolver.getColor(this@GeozoneActivity, R.color.default_negative_color)
      )
    }

    bingind.viewMmesageBox.show(MMessageBox.MessageBoxType.CUSTOM)
  }

  override fun showErrorDialog() {
    // Cancel closes the screen, and confirm lets the presenter decide what to do.
    ErrorModelDialog(this)
        .setOnCancel { finish() }
        .setOnConfirm { presenter.onErrorDialogConfirmed() }
  }

  override fun showError(error: ErrorCatalog.ErrorInfo) {
    ErrorReporter.showError(this, error)
  }

  override fun setSelectedGeozone(position: Int) {
    // setSelection to the current position fires no onItemSelected. Setting the flag in that case
    // would swallow the user's next real choice.
    if (bingind.spinnerGeozones.selectedItemPosition != position) {
      ignoreSpinnerSelection = true
      bingind.spinnerGeozones.setSelection(position)
    }
  }

  override fun showBounds(bound: List<GeoPoint>) {
    withMap {
      // Any exception from camera positioning is swallowed, so a bad bound list leaves the camera
      // where it is.
      try {
        it.moveCameraToBounds(bound, 50, 250)
      } catch (e1: Exception) {
        // Ошибку позиционирования камеры игнорируем
      }
    }
  }

  override fun showFullscreenProgress() {
    bingind.viewFullscreenProgress.visibility = View.VISIBLE
  }

  override fun hideFullscreenProgress() {
    bingind.viewFullscreenProgress.visibility = View.GONE
  }

  override fun showPoints(points: ArrayList<GeoPoint>) {
    withMap {
      // All previous markers are removed and forgotten before the new set is added.
      markers.forEach(Marker2::remove)
      markers.clear()

      // Each point gets a draggable marker whose icon is centred on the point by the 0.5/0.5
      // anchor.
      if (!points.isEmpty()) for (index in points.indices) {
        if (markerBitmap == null) {
          markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_marker_black_24)
        }

        if (markerBitmapAlt == null) {
          markerBitmapAlt = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_marker_black_32)
        }

        val markerOptions = MarkerOptions2()
        markerOptions.position(points[index])
        markerOptions.anchor(0.5f, 0.5f)
        markerOptions.draggable(true)
        markerOptions.icon(markerBitmap)

        val marker = it.addMarker(this@GeozoneActivity, markerOptions)
        marker?.run {
          // The tag stores the point's index so drag events can be matched back to a position in
          // the list.
          setTag(MarkerTag(index))
          markers.add(this)
        }
      }
    }
  }

  // MarkerCallback
  override fun onMarkerDragStart(marker: Marker2?) {
    // On the HUAWEI map provider the icon is not swapped during a drag.
    if (BuildVariantChecker.getMapProvider() != BuildVariantChecker.MapProvider.HUAWEI) {
      if (marker != null) markerBitmapAlt?.let(marker::setIcon)
    }
  }

  override fun onMarkerDrag(marker: Marker2?) {
    // Called for every drag step, not only when the drag ends.
    presenter.onMarkerDrag(marker)
  }

  override fun onMarkerDragEnd(marker: Marker2?) {
    if (BuildVariantChecker.getMapProvider() != BuildVariantChecker.MapProvider.HUAWEI) {
      if (marker != null) markerBitmap?.let(marker::setIcon)
    }
    // The presenter is told the drag ended whatever the map provider is.
    presenter.onMarkerDragEnd()
  }

  private fun redrawPolygon() {
    // The whole preview is removed and rebuilt from the sampled points on every new point.
    polyline?.remove()

    if (points.isNotEmpty()) {
      val finalPoints = getSampledPoints()

      polyline = map?.addPolygon(
          PolygonOptionsWrapper().apply {
            addAll(finalPoints)
            setStrokeColor(strokeColor)
            setFillColor(fillColor)
          }
      )
    }
  }

  // Берём каждую mod-ю точку, чтобы их было не больше ~maxMarkerCount
  private fun getSampledPoints(): List<GeoPoint> {
    // Worked example: 75 points gives mod 75/30 = 2, so 38 are kept. 59 points gives mod 1, so all
    // 59 are kept. 20 points gives mod 1.
    val mod = if (maxMarkerCount < points.size) points.size / maxMarkerCount else 1

    return points.indices
        .filter { it % mod == 0 }
        .map { points[it] }
  }

  /**
   * Завершение рисования полигона
   */
  private fun finishDrawing() {
    // Hiding the overlay gives touches back to the map for panning and marker drags.
    bingind.viewDrawOverlay.apply { visibility = View.GONE }
    bingind.viewDrawHint.visibility = View.GONE
    updateProcentLabel()
    // The preview is removed before the sampled points go to the presenter, which owns what is
    // drawn next.
    polyline?.remove()
    // The presenter receives the sampled points, not the raw touch points.
    presenter.onPolygonDrawn(getSampledPoints())
    bingind.buttonDraw.show()
    menu?.getItem(0)?.setVisible(true)
  }

  private fun updateProcentLabel() {
    // The label shows only when the configured percent is above 0. It shows 0% when the rating is
    // available, minRating is non-negative and the rating is at least minRating, and the
    // configured percent otherwise.
    if (AppConfig.geozonePercentPref().get() > 0) {
      val minRating = DriverRatingStore.minRatingPref().get()
      val driverRating = DriverRating.Current
      val rating = driverRating.getValue()
      // Example: with a configured percent of 10, a driver at or above a non-negative minimum sees
      // "0%". A driver below it, or one whose rating is unavailable, sees "10%".
      val sText = (if (driverRating.isAvailable() && minRating >= 0 && rating >= minRating) 0 else AppConfig.geozonePercentPref().get()).toString() + "%"
      val message = getString(R.string.geozone_dop_proc_mess, sText)

      bingind.viewDopProc.apply {
        visibility = View.VISIBLE
        // Marks the percent text as a span within the formatted message.
        TextStyler(this)
            .addSpan(TextStyler.Span.of(sText))
            .setText(message)
      }
    } else bingind.viewDopProc.visibility = View.GONE
  }

  /**
   * Диалог действий с нарисованной геозоной
   */
  private fun startDrawing() {
    if (null === drawController) {
      drawController = GeozoneOptionsDialog(this, object : GeozoneOptionsDialog.GeozoneOptionsListener {
        override fun onSaveCurrent() {
          // The save dialog is built once and reused. Its input is cleared at each opening.
          if (null === saveDialog) saveDialog = ActionDialog.builder(this@GeozoneActivity)
              .setInput(getString(R.string.geozone_name))
              .setTitleText(getString(R.string.saving_geozone))
              .setCancelable(false)
              .setPositiveButton(R.string.action_save) {
                saveDialog?.getInputText()?.let {
                  // An empty name makes the save button do nothing and keeps the dialog open.
                  if (it.isNotEmpty()) {
                    presenter.saveGeozone(it)
                    saveDialog?.dismiss()
                  }
                }
              }
              .setNegativeButton(R.string.action_cancel) { saveDialog?.dismiss() }
              .build()

          saveDialog?.setInputText("")
          saveDialog?.display()
        }

        override fun onSavedPoints(points: List<GeoPoint>) {
          presenter.onPointsChanged(points)
        }

        override fun onDrawNew() {
          // Choosing a new drawing discards the current shape and starts touch capture.
          resetDrawing()
        }
      })
    }

    drawController?.show()
  }

  /**
   * Сброс полигона и переход к рисованию
   */
  private fun resetDrawing() {
    // The overlay becomes visible so that finger movement draws instead of moving the map.
    bingind.viewDrawHint.visibility = View.VISIBLE
    bingind.viewDopProc.visibility = View.GONE
    bingind.viewDrawOverlay.visibility = View.VISIBLE

    // Removal waits for the map if it is not ready yet. The markers list keeps its entries until
    // showPoints next clears it.
    withMap {
      polygon?.remove()
      markers.forEach(Marker2::remove)
    }

    bingind.buttonDraw.hide()
    menu?.getItem(0)?.setVisible(false)
    // The points are cleared so the next stroke starts from nothing.
    points.clear()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The layout extends under the status bar and stays stable as the system bars change.
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

    bingind = GeozoneBinding.inflate(layoutInflater).apply { setContentView(root) }

    AnalyticsLogger.trackActivityScreen(this, "GeozoneActivity")

    setSupportActionBar(bingind.toolbar)
    supportActionBar?.setTitle(R.string.label_geozone)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // The map view must get onCreate here. The lifecycle overrides below forward the remaining
    // callbacks.
    bingind.mapView.onCreate(savedInstanceState)

    bingind.spinnerGeozones.adapter = GeozoneSpinnerAdapter(this)
    bingind.spinnerGeozones.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onNothingSelected(parent: AdapterView<*>?) {}

      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val adapter = bingind.spinnerGeozones.adapter as? GeozoneSpinnerAdapter

        // The adapter's selected position is updated and redrawn even when the selection is not
        // forwarded.
        adapter?.setSelectedPosition(position)
        adapter?.notifyDataSetChanged()

        if (ignoreSpinnerSelection) {
          ignoreSpinnerSelection = false
        } else {
          presenter.onGeozoneSelected(adapter?.getItem(position))
        }
      }
    }

    // processTouch always returns true, so the overlay consumes every touch and the map does not
    // move while drawing.
    bingind.viewDrawOverlay.setOnTouchListener { view, ev -> processTouch(ev) }

    withMap {
      map = it
      // The built-in controls are turned off. Zoom is offered through buttonZoomIn and
      // buttonZoomOut instead.
      it.getUiSettings().apply {
        setZoomControlsEnabled(false)
        setCompassEnabled(false)
        setMyLocationButtonEnabled(false)
      }
      it.setOnMarkerClickListener(object : MarkerClickListener {
        // Every marker click is reported as handled.
        override fun onMarkerClick(marker: MarkerEvent): Boolean = true
      })
      it.setMarkerCallback(this@GeozoneActivity)

      // The camera starts at the last known device location, then the country's location, then the
      // TAXI_SPB city location.
      val location = LocationHelper.instance.getLastLocation()?.toGeoPoint()
          ?: CityService.locationForCountry()
          ?: CityService.TAXI_SPB.location

      it.moveCamera(location, 12f)
    }

    bingind.buttonDraw.setOnClickListener { startDrawing() }
    bingind.buttonZoomIn.setOnClickListener { withMap { it.zoomIn() } }
    bingind.buttonZoomOut.setOnClickListener { withMap { it.zoomOut() } }

    bingind.viewMmesageBox.setOnMessageClick {
      if (bingind.viewMmesageBox.current_state === MMessageBox.MessageBoxType.CUSTOM)
        presenter.onMessageBoxClick()
    }

    // The message box is given a higher elevation than the fullscreen progress view, 210 against
    // 200, so it stays above it.
    ViewUtils.setElevation(bingind.viewFullscreenProgress, 200f)
    ViewUtils.setElevation(bingind.viewMmesageBox, 210f)

    // The home geozone hint dialog appears only when the caller set EXTRA_SHOW_SETUP_HOME_MESSAGE
    // to true.
    if (intent.getBooleanExtra(EXTRA_SHOW_SETUP_HOME_MESSAGE, false))
      ActionDialog.builder(this)
          .setTitle(R.string.attention)
          .setMessage(getString(R.string.how_to_set_home_geozone))
          .setNeutralButton(R.string.action_close)
          .build()
          ?.display()

    updateProcentLabel()
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    // Stored so that drawing can hide and restore the first item.
    this.menu = menu
    menuInflater.inflate(R.menu.save, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onDestroy() {
    super.onDestroy()
    bingind.mapView.onDestroy()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    bingind.mapView.onLowMemory()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.action_save -> presenter.onSaveClick()
      else -> finish()
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    super.onPause()
    bingind.mapView.onPause()
  }

  override fun onResume() {
    super.onResume()
    bingind.mapView.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The map view saves its state into outState before the activity's own state is saved.
    bingind.mapView.onSaveInstanceState(outState)
    super.onSaveInstanceState(outState)
  }

  override fun onStart() {
    super.onStart()
    bingind.mapView.onStart()
  }

  override fun onStop() {
    super.onStop()
    bingind.mapView.onStop()
  }

  private fun processTouch(event: MotionEvent) =
      if (map == null) true else when (event.action) {
        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
          // Новая точка при нажатии или смещении больше чем на 10 px
          if (event.action == MotionEvent.ACTION_DOWN || Math.abs(event.x - lastX) > 10 || Math.abs(event.y - lastY) > 10) {
            lastX = event.x
            lastY = event.y

            // The screen pixel is converted to a map coordinate. A null projection or result adds
            // no point.
            map?.getProjection()
                ?.fromScreenLocation(Point(event.x.toInt(), event.y.toInt()))
                ?.let {
                  points.add(it)
                  redrawPolygon()
                }
          }
          true
        }

        MotionEvent.ACTION_UP -> {
          // The check uses the sampled count, the same list finishDrawing would hand over, because
          // a polygon needs at least 3 points.
          if (getSampledPoints().size < 3) {
            ErrorReporter.showMessage(
                this,
                "Выберите область побольше")
            points.clear()
            // With points empty, this removes the preview and draws nothing new.
            redrawPolygon()
            true
          } else {
            finishDrawing()
            true
          }
        }
        else -> true
      }

  companion object {

    /**
     * Boolean intent extra read in onCreate to decide whether to show the home geozone hint.
     */
    const val EXTRA_SHOW_SETUP_HOME_MESSAGE = "EXTRA_SHOW_SETUP_HOME_MESSAGE"
  }
}
