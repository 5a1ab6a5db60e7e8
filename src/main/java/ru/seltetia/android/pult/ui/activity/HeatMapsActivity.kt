/*
 * Lists help entries on reading the heat maps, taken from the driver config, and leaves for the
 * main screen's map tab when an entry is tapped. helpItems is read once in onCreate and handed to
 * HeatMapAdapter, whose tap callback runs showMap. The empty-state text shows only when that read
 * produced no items.
 */
package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.HeatMapAdapter
import unnamed.HeatMapItem

/**
 * How to read the heat maps of the map tab (profile menu, help): the entries the driver config
 * carries ("heat_maps_help": [{"text", "subtext"}]). Tapping an entry goes to the map tab.
 */
class HeatMapsActivity : BaseActivity(true) {

    private lateinit var adapter: HeatMapAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.trackActivityScreen(this, "HeatMapsActivity")
        val toolbar = layoutInflater.inflate(R.layout.view_toolbar, null) as Toolbar
        adapter = HeatMapAdapter(this) { showMap() }
        adapter.items = helpItems()
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@HeatMapsActivity)
            // The qualifier is needed because inside apply a bare adapter would be the
            // RecyclerView's own property.
            adapter = this@HeatMapsActivity.adapter
        }
        val empty = TextView(this).apply {
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            setText(R.string.heat_maps_empty)
            // This is decided once, because the items are set only in onCreate and the count
            // cannot change afterwards.
            visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        val content = FrameLayout(this).apply {
            addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(empty, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.heat_maps_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun helpItems(): List<HeatMapItem> {
        // A null config or a missing "heat_maps_help" array gives an empty list; array entries
        // that are not JSON objects are skipped.
        val array = AppConfig.raw?.optJSONArray("heat_maps_help") ?: return emptyList()
        return (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { HeatMapItem.fromJson(it) } }
    }

    /** Back to the main screen, on its map tab. */
    private fun showMap() {
        // setPackage keeps the broadcast inside this app. The tab is named by its enum name,
        // MainActivity.Tab.MAP.name, which the receiving side has to match.
        sendBroadcast(Intent("mactv.ACTION_SHOW_TAB")
            .setPackage(packageName)
            .putExtra("mactv.EXTRA_TAB_NAME_STR", MainActivity.Tab.MAP.name))
        // The help screen closes right after sending, whatever the broadcast leads to.
        finish()
    }
}
