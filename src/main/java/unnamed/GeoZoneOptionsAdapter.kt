/*
 * Feeds a RecyclerView of geozone options: two fixed actions come first, then one row per saved
 * GeoZone. Row clicks and the row's more button are passed to the constructor callbacks with the
 * clicked views, and callers look up the row with getItemAt. selectById and removeById change the
 * backing list or its models and then redraw every row.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class GeoZoneOptionsAdapter(
        private val context: Context,
        val onClick: (View) -> Unit,
        val onMoreClick: (View, View) -> Unit
) : RecyclerView.Adapter<GeoZoneOptionsAdapter.GeoZoneViewHolder>() {

    /**
     * Kept by init and setItems: the two fixed entries sit at positions 0 and 1 and have a null
     * model.
     */
    var items = ArrayList<OptionItem>()

    private val inflater = LayoutInflater.from(context)


    init {
        items.add(OptionItem(OptionType.SAVE_CURRENT))
        items.add(OptionItem(OptionType.DRAW_NEW))
    }

    override fun onBindViewHolder(holder: GeoZoneViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            OptionType.DRAW_NEW -> {
                holder.iconView.setImageResource(R.drawable.ic_touch_40px)
                holder.titleView.setText(R.string.draw_new)
                holder.dividerView.visibility = GONE
                holder.moreView.visibility = GONE
                holder.homeIconView.visibility = GONE
            }
            OptionType.SAVE_CURRENT -> {
                holder.iconView.setImageResource(R.drawable.ic_save_40px)
                holder.titleView.setText(R.string.save_current)
                holder.dividerView.visibility = GONE
                holder.moreView.visibility = GONE
                holder.homeIconView.visibility = GONE
            }
            OptionType.SAVED -> {
                holder.iconView.setImageResource(R.drawable.ic_place_in_circle_40px)
                holder.titleView.text = item.model?.name.orEmpty()
                // The divider shows only on the first saved row of a run. With [SAVE_CURRENT,
                // DRAW_NEW, zone A, zone B], position 2 has DRAW_NEW above it and shows the
                // divider; position 3 has SAVED above it and hides it.
                holder.dividerView.visibility = if (items.getOrNull(position -1)?.type != OptionType.SAVED) VISIBLE else GONE
                holder.moreView.visibility = VISIBLE
                holder.homeIconView.visibility = if (item.model?.isSelected == true) VISIBLE else GONE
            }
        }
    }

    /**
     * Rebuilds the list from scratch, adding the fixed entries again before the given zones, which
     * keep their given order.
     */
    fun setItems(data: List<GeoZone>) {
        items.clear()
        items.add(OptionItem(OptionType.SAVE_CURRENT))
        items.add(OptionItem(OptionType.DRAW_NEW))

        for (item in data) {
            items.add(OptionItem(OptionType.SAVED, item))
        }
    }

    /**
     * Sets isSelected on each zone whose id matches and clears it on the rest. This changes the
     * GeoZone objects passed to setItems. Fixed entries have no model and are skipped.
     */
    fun selectById(id: Int) {
        for (item in items) {
            if (item.model?.id == id) {
                item.model?.isSelected = true
            } else {
                item.model?.isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Fixed entries never match because their model is null, so only saved zones with this id are
     * removed, all of them if ids repeat.
     */
    fun removeById(id: Int) {
        items.removeAll {
            it.model?.id == id
        }
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): OptionItem? {
        return items.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeoZoneViewHolder {
        val view = inflater.inflate(R.layout.cell_geozone_option, parent, false)
        return GeoZoneViewHolder(view)
    }

    override fun getItemCount() = items.size

    inner class GeoZoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: FontableTextView = itemView.findViewById(R.id.view_cell_geozone_name)
        val iconView: ImageView = itemView.findViewById(R.id.view_cell_geozone_icon)
        val homeIconView: ImageView = itemView.findViewById(R.id.view_cell_geozone_home_icon)
        val moreView: ImageView = itemView.findViewById(R.id.view_cell_geozone_more)
        val dividerView: View = itemView.findViewById(R.id.view_cell_geozone_divider)


        /**
         * The more button also passes its whole row, so the caller can find which item it belongs
         * to.
         */
        init {
            itemView.setOnClickListener { onClick(it) }
            moreView.setOnClickListener { onMoreClick(it, itemView) }
        }
    }

    inner class OptionItem(val type: OptionType, val model: GeoZone? = null)

    enum class OptionType {
        SAVED, SAVE_CURRENT, DRAW_NEW
    }

}
