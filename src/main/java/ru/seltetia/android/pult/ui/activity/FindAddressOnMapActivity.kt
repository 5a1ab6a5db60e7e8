/*
 * Shows a map for choosing one point and returns the chosen place to the caller. The layout is
 * built in code: a toolbar, the map with a centered progress spinner, and two text lines below.
 * Map taps go to presenter.onMapClick and the pick item to onPickClick. The view methods then move
 * the pin, show the found place and, in showSelectedPlace, set the result and finish.
 * pendingLocation covers the time before the map is ready: showLocation stores the point, and the
 * ready callback centers on it and pins it. FindAddressOnMapContract builds the launch intent and
 * reads the result.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.mvp.presenter.FindAddressOnMapPresenter
import ru.seltetia.gruzovichkof.common.map.PlatformMapView
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.CityService
import unnamed.DimensionHelper
import unnamed.FindAddressOnMapView
import unnamed.GeoPoint
import unnamed.LocationListener
import unnamed.Marker2
import unnamed.MarkerOptions2
import unnamed.MapView2
import unnamed.Place
import unnamed.ResultContract
import unnamed.toGeoPoint

/**
 * Picking a point on the map for FindAddressManuallyActivity: a tap on the map puts the pin, the
 * address found there is shown below the map, "pick" returns the place (EXTRA_OBJECT).
 */
class FindAddressOnMapActivity : BaseActivity(), FindAddressOnMapView {

    @InjectPresenter
    lateinit var presenter: FindAddressOnMapPresenter

    private lateinit var mapView: PlatformMapView
    private lateinit var placeTitle: TextView
    private lateinit var placeSubtitle: TextView
    private lateinit var progress: ProgressBar
    /**
     * Null until the map is ready; showLocation calls before that only store the point.
     */
    private var map: MapView2? = null
    /**
     * The single pin; placeMarker removes the old one before adding a new one.
     */
    private var marker: Marker2? = null
    /**
     * Last point from showLocation, kept so that the ready callback can use it if it arrives
     * later.
     */
    private var pendingLocation: GeoPoint? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16 dp converted to pixels, used as the bottom block's padding on all sides.
        val padding = DimensionHelper.dpToPx(this, 16)
        val toolbar = Toolbar(this).apply { setBackgroundResource(R.color.color_accent) }
        mapView = PlatformMapView(this, null)
        placeTitle = TextView(this).apply { textSize = 16f }
        placeSubtitle = TextView(this)
        progress = ProgressBar(this).apply { visibility = View.GONE }
        val bottom = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(placeTitle)
            addView(placeSubtitle)
        }
        val mapFrame = FrameLayout(this).apply {
            addView(mapView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(mapFrame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottom, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        AnalyticsLogger.trackActivityScreen(this, "FindAddressOnMapActivity")

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An absent or empty title falls back to the default select-address label.
        supportActionBar?.title = intent.getStringExtra(FindAddressManuallyActivity.EXTRA_TITLE)?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.label_select_address)
        placeSubtitle.setText(R.string.press_for_select_point_on_map)

        // The map view needs the activity lifecycle calls; this one and the overrides below
        // forward each of them.
        mapView.onCreate(savedInstanceState)
        mapView.whenMapReady { controller ->
            map = controller
            // Start point order: a point the presenter has already sent, then the device's last
            // known location, then the country location, then the fixed TAXI_SPB location.
            // Example: with no pending point and no last fix, the country location is used if
            // there is one.
            val start = pendingLocation
                ?: LocationHelper.instance.getLastLocation()?.toGeoPoint()
                ?: CityService.locationForCountry()
                ?: CityService.TAXI_SPB.location
            controller.moveCamera(start, 15f)
            // Only a pending point gets a pin; a fallback start point only centers the camera.
            pendingLocation?.let { placeMarker(it) }
            controller.setOnMapClickListener(object : LocationListener {
                override fun onLocationUpdate(loc: GeoPoint) {
                    presenter.onMapClick(loc)
                }
            })
        }
        // Runs after the ready callback is registered; the initial place is null when the caller
        // passed none.
        presenter.setInitialPlace(intent.getParcelableExtra(FindAddressManuallyActivity.EXTRA_OBJECT))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pick_place, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than pick, including home, closes the screen with the default canceled
        // result.
        if (item.itemId == R.id.action_pick_place) presenter.onPickClick() else finish()
        return true
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        // Forwarded before super here and in onStop and onDestroy, and after super in onStart and
        // onResume.
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun showPlace(place: Place) {
        placeTitle.text = place.title
        val address = place.address
        // The subtitle shows the address unless it is null, empty or equal to the title; then the
        // edit hint is shown. Example: title and address both "A" show the hint.
        if (address.isNullOrEmpty() || address == place.title) {
            placeSubtitle.setText(R.string.press_for_edit_point_via_map)
        } else {
            placeSubtitle.text = address
        }
    }

    override fun showLocation(loc: GeoPoint) {
        // Always stored; if the map is not ready yet, nothing else happens until the ready
        // callback reads the point.
        pendingLocation = loc
        map?.let {
            placeMarker(loc)
            it.moveCamera(loc, 15f)
        }
    }

    /** The place is chosen (null: none): the screen returns it. */
    override fun showSelectedPlace(place: Place?) {
        if (place == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra(FindAddressManuallyActivity.EXTRA_OBJECT, place))
        }
        finish()
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    private fun placeMarker(loc: GeoPoint) {
        marker?.remove()
        val options = MarkerOptions2()
            .position(loc)
            .anchor(0.5f, 1f)
        // Anchor 0.5, 1 puts the bottom center of the icon on the point. If the bitmap fails to
        // decode, the options carry no icon.
        BitmapFactory.decodeResource(resources, R.drawable.ic_address_pin_first_raster)?.let { options.icon(it) }
        // With no map yet, marker becomes null.
        marker = map?.addMarker(this, options)
    }

    /** Opens the map with the caller's place (if any); the result is the place picked or null. */
    class FindAddressOnMapContract : ResultContract<FindAddressManuallyActivity.PlaceInput?, Place?>() {
        override fun createIntent(context: Context, input: FindAddressManuallyActivity.PlaceInput?): Intent {
            val intent = Intent(context, FindAddressOnMapActivity::class.java)
            // Title and place are added only when present; a null input opens the map with
            // neither.
            input?.title?.let { intent.putExtra(FindAddressManuallyActivity.EXTRA_TITLE, it) }
            input?.address?.let { intent.putExtra(FindAddressManuallyActivity.EXTRA_OBJECT, it) }
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Place? =
            if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(FindAddressManuallyActivity.EXTRA_OBJECT) else null
    }
}
