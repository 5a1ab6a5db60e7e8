/*
 * Builds the picker's views in code: a dimmed full-screen root, a white panel with a title, and a
 * scrolling list of rows. Rows are rebuilt whenever the view is created or the current layer
 * changes, and a picked layer is passed to MainActivity.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.MainActivity

/**
 * The map layer picker laid over the main screen: the layers available to the driver
 * ([MapLayer.visibleLayers]) with the current one marked. Picking a layer sends it to the map and
 * closes the picker; a tap beside the list closes it as well.
 */
class LayerSelectFragment : Fragment() {

    /**
     * Stays NONE until setCurrentLayer or a pick sets it. It outlives the view, so a recreated
     * view marks the same row.
     */
    private var currentLayer: MapLayer = MapLayer.NONE
    /**
     * Non-null only between onCreateView and onDestroyView. showLayers does nothing while it is
     * null.
     */
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.argb(0x99, 0, 0, 0))
            isClickable = true
            // The root fills the space around the panel, so a tap outside the list closes the
            // picker through the host.
            setOnClickListener { (activity as? MainActivity)?.hideLayerSelect() }
        }
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // Being clickable, the panel takes taps on its padding and title itself, so they do
            // not fall through to the root and close the picker.
            isClickable = true
            val pad = DimensionHelper.dpToPx(context, 16)
            setPadding(pad, pad, pad, pad)
        }
        panel.addView(TextView(context).apply {
            setText(R.string.layer_select_title)
            textSize = 18f
            setTextColor(Color.BLACK)
        })
        val items = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list = items
        panel.addView(ScrollView(context).apply { addView(items) })
        root.addView(panel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Runs after list is set, which draws the rows for a layer chosen before the view existed.
        showLayers()
        return root
    }

    override fun onDestroyView() {
        // Cleared so that a setCurrentLayer after the view is gone does not touch the old rows.
        list = null
        super.onDestroyView()
    }

    /** Marks [layer] as the one the map shows; called each time the picker is opened. */
    fun setCurrentLayer(layer: MapLayer) {
        currentLayer = layer
        showLayers()
    }

    /** The rows of the picker, in [MapLayer] order. */
    private fun layers(): List<MapLayer> = MapLayer.visibleLayers

    private fun showLayers() {
        // Rows are replaced wholesale, so calling this repeatedly never duplicates them.
        val items = list ?: return
        val context = items.context
        items.removeAllViews()
        for (layer in layers()) {
            items.addView(TextView(context).apply {
                text = getString(titleOf(layer))
                tag = layer
                textSize = 16f
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(if (layer == currentLayer) ColorResolver.getColor(context, R.color.bottom_navigation_bar_item_accent_color) else Color.BLACK)
                // The current row gets both the accent color and the layers icon; every other row
                // is black with no icon.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, if (layer == currentLayer) R.drawable.ic_layers else 0, 0)
                val pad = DimensionHelper.dpToPx(context, 12)
                setPadding(0, pad, 0, pad)
                setOnClickListener { selectLayer(layer) }
            })
        }
    }

    private fun selectLayer(layer: MapLayer) {
        currentLayer = layer
        // Without a MainActivity host the pick is only remembered; nothing is sent and the picker
        // stays open.
        val host = activity as? MainActivity ?: return
        host.sendLayerToMap(layer)
        host.hideLayerSelect()
    }

    companion object {
        /**
         * This when has no else branch, so a new MapLayer value will not compile until it is given
         * a title here.
         */
        fun titleOf(layer: MapLayer): Int = when (layer) {
            MapLayer.NONE -> R.string.layer_label_none
            MapLayer.COEFFICIENT -> R.string.coefficient_description_title
            MapLayer.ORDERS -> R.string.layer_label_orders_map
            MapLayer.OPEN_ORDERS -> R.string.profile_menu_open_orders_pool
            MapLayer.HOT_ORDERS -> R.string.layer_label_hot_orders
            MapLayer.PRE_ORDERS -> R.string.pre_orders_tab_pool
            MapLayer.MINIMALKI -> R.string.layer_label_minimalka
            MapLayer.VERVEX_GAZ_STATIONS -> R.string.layer_gas_stations
            MapLayer.DRIVERS_MAP -> R.string.layer_driver_maps_name
        }
    }
}
