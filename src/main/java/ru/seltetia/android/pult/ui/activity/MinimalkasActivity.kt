/*
 * Lists today's guaranteed-minimum zones as text rows built in code. load sends the request and,
 * while the activity is not finishing, passes the answer to show. show clears the old rows, then
 * either shows one message through showMessage or adds a zoneView for each zone. Tapping the
 * message calls load again, so it also serves as retry. The help item opens a description dialog
 * that is created once and dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.json.JSONObject
import ru.citymobil.cargo.R
import unnamed.AnalyticsLogger
import unnamed.ApiEndpoints
import unnamed.BaseActivity
import unnamed.MarkerBitmapFactory
import unnamed.Minimalkas
import unnamed.MinimalkasDescriptionDialog
import unnamed.NumberFormatter
import unnamed.RequestExecutor
import unnamed.TypeLabelHelper
import java.util.Calendar
import java.util.Date

/**
 * The guaranteed-minimum zones of the driver's car class as a list (opened from the minimalkas map
 * layer): each zone with today's schedule, its minimum price and conditions (api/minimalkas).
 * The toolbar's help opens the description of the conditions.
 */
class MinimalkasActivity : BaseActivity(true) {

    private lateinit var listView: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var messageView: TextView
    private var description: MinimalkasDescriptionDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.trackActivityScreen(this, "MinimalkasActivity")
        val toolbar = layoutInflater.inflate(R.layout.view_toolbar, null) as Toolbar
        listView = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Visible from the start, since load runs at the end of onCreate.
        progress = ProgressBar(this)
        messageView = TextView(this).apply {
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            visibility = View.GONE
            // Any message reloads on tap, including the "none" and black-list ones.
            setOnClickListener { load() }
        }
        val content = FrameLayout(this).apply {
            // The rows sit in a ScrollView so that a long list of zones can scroll.
            addView(ScrollView(this@MinimalkasActivity).apply { addView(listView) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(messageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.minimalkas)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        load()
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menu.add(android.view.Menu.NONE, MENU_HELP, android.view.Menu.NONE, R.string.description)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // The dialog is built on the first tap and kept in description for reuse.
            MENU_HELP -> (description ?: MinimalkasDescriptionDialog(this).also { description = it }).showDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        description?.dismissDialog()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        messageView.visibility = View.GONE
        // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, in the device's default time
        // zone; today's number is sent with the current Date.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // RequestExecutor answers on the main thread.
        RequestExecutor.execute(ApiEndpoints.minimalkas(-1, Date(), today), { json: JSONObject ->
            if (!isFinishing) show(json)
        }, { _, _ ->
            if (!isFinishing) {
                progress.visibility = View.GONE
                showMessage(R.string.minimalkas_load_failed)
            }
        })
    }

    private fun show(json: JSONObject) {
        progress.visibility = View.GONE
        // Old rows are cleared before any branch, so a reload never stacks zones and a failure
        // leaves the list empty behind the message.
        listView.removeAllViews()
        if (json.optInt("status") != 1) {
            showMessage(R.string.minimalkas_load_failed)
            return
        }
        // The black-list flag is accepted in both forms: true or "true" passes optBoolean, and 1
        // or "1" passes optInt.
        if (json.optBoolean("in_black_list", false) || json.optInt("in_black_list") == 1) {
            showMessage(R.string.error_minimalkas_in_black_list)
            return
        }
        // A missing class id becomes -1. The title changes only when the helper returns a
        // non-empty name; otherwise the plain title stays.
        val type = TypeLabelHelper.typeNameById(json.optInt("current_type_auto", -1))
        if (type.isNotEmpty()) supportActionBar?.title = getString(R.string.minimalkas_for_class, type)
        val array = json.optJSONArray("minimalkas")
        // A missing array counts as no zones, and entries that are not JSON objects are skipped.
        val zones = if (array == null) emptyList() else
            (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { Minimalkas.fromJson(it) } }
        if (zones.isEmpty()) {
            showMessage(R.string.minimalkas_none)
            return
        }
        // Zones are numbered by their order in the answer.
        zones.forEachIndexed { index, zone -> listView.addView(zoneView(index, zone)) }
    }

    private fun zoneView(index: Int, zone: Minimalkas): View {
        val lines = ArrayList<String>()
        // The header line shows index 0 as zone 1, followed by the working or not-working text.
        lines += getString(R.string.minimalkas_zone, index + 1,
            getString(if (zone.isWorking) R.string.minimalkas_working else R.string.minimalkas_not_working))
        zone.schedule.forEach { item ->
            val conditions = ArrayList<String>()
            // A condition is listed only when it applies; a rating of 0 or less adds no rating
            // condition.
            if (item.rating > 0) conditions += getString(R.string.minimalkas_min_rating, item.rating)
            if (item.shiftOn) conditions += getString(R.string.minimalkas_shift_on)
            if (item.noGeozone) conditions += getString(R.string.minimalkas_no_geozone)
            val price = NumberFormatter.Price(item.price).setExplodeWithSpace(false).toDisplayText()
            // Each schedule line is indented two spaces and reads: time range, colon, price, then
            // the conditions in parentheses only if there are any. For example, a rating of 4 with
            // the shift flag adds " (rating text, shift text)".
            lines += "  " + MarkerBitmapFactory.formatTimeRange(this, item) + ": " + price +
                (if (conditions.isEmpty()) "" else " (" + conditions.joinToString(", ") + ")")
        }
        return TextView(this).apply {
            text = lines.joinToString("\n")
            setPadding(32, 24, 32, 24)
        }
    }

    private fun showMessage(text: Int) {
        // The one message view is reused, so each call replaces the previous text.
        messageView.setText(text)
        messageView.visibility = View.VISIBLE
    }

    companion object {
        private const val MENU_HELP = 1
    }
}
