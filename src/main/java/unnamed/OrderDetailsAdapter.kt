/*
 * Shows an order's price breakdown as a RecyclerView list with two kinds of row. setItems filters
 * and stores the rows and asks for a full rebind. getItemViewType maps each row to HEADER or ITEM,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder. Each
 * holder looks up its views once and may hold null for any of them, so binding skips views that
 * are missing.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

/**
 * The rows of an order's price calculation (CalculationDetailsDialog): [Header] rows start a
 * group, [Item] rows show a label and a value; a value that raises the commission is drawn in the
 * negative colour, one that lowers it in the positive colour, and total rows in bold.
 */
class OrderDetailsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Header(val title: String)

    class Item @JvmOverloads constructor(
        val title: String,
        val value: String,
        val positive: Boolean,
        val total: Boolean = false
    )

    private val inflater = LayoutInflater.from(context)
    /**
     * Holds only Header and Item objects because setItems filters out the rest; getItemViewType
     * relies on this by treating every non-Header as ITEM.
     */
    private val items = ArrayList<Any>()
    /**
     * Colours are resolved once here, so each bind only picks one of the three.
     */
    private val textColor = ResourceColors.getColor(context, R.color.base_normal_text_color)
    private val raiseColor = ResourceColors.getColor(context, R.color.default_negative_color)
    private val lowerColor = ResourceColors.getColor(context, R.color.default_positive_color)

    /** Replaces the rows; entries that are neither a Header nor an Item are left out. */
    fun setItems(rows: List<Any>) {
        items.clear()
        items.addAll(rows.filter { it is Header || it is Item })
        notifyDataSetChanged()
    }

    /**
     * Gives null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): Any? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is Header) HEADER else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == HEADER) {
            HeaderHolder(inflater.inflate(R.layout.cell_details_order_sub_data_category, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.cell_details_order_sub_data_item, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = items[position]
        if (holder is HeaderHolder && row is Header) {
            holder.title?.text = row.title
        } else if (holder is ItemHolder && row is Item) {
            holder.name?.text = row.title
            holder.value?.text = row.value
            // Total wins over positive: an Item with both positive and total true gets textColor,
            // a non-total positive row gets raiseColor, and any other row gets lowerColor.
            holder.value?.setTextColor(if (row.total) textColor else if (row.positive) raiseColor else lowerColor)
            // Style and visibility are set on every bind because holders are reused; a bold total
            // row recycled for a plain row would otherwise stay bold.
            val style = if (row.total) Typeface.BOLD else Typeface.NORMAL
            holder.name?.setTypeface(null, style)
            holder.value?.setTypeface(null, style)
            holder.warning?.visibility = View.GONE
            holder.action?.visibility = View.GONE
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The header layout's root is the title itself; if it is not a TextView, title is null and
         * headers show no text.
         */
        val title: TextView? = view as? TextView
    }

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val warning: View? = view.findViewById(R.id.view_details_order_warning)
        val name: TextView? = view.findViewById(R.id.view_details_order_prices_tv_name)
        val value: TextView? = view.findViewById(R.id.view_details_order_prices_tv_price)
        val action: View? = view.findViewById(R.id.view_details_order_tv_action)
    }

    private companion object {
        const val HEADER = 0
        const val ITEM = 1
    }
}
