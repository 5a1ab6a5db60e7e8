/*
 * Shows order details in a RecyclerView as a flat list of category headings and label/value rows,
 * each value row keyed by its DetailType. Callers load the list with replaceItems, then adjust
 * single rows with addOrReplaceItem or removeItem and mark rows with highlightDiffs.
 * getItemViewType returns 0 for CategoryRow and 1 for anything else, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the label, its colour, the value, the warning
 * marker and the optional action button. The compact flag is read only when a holder is created,
 * so setCompact affects only holders built after the call.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * onClick receives the clicked row view, and it fires only for rows whose action is not null.
 */
class DetailsOrderAdapter(private val context: Context, private val onClick: (View) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any Row that is not a CategoryRow, including a bare Row, gets view type 1 and the value-row
     * layout, but only a DetailItemRow is bound there.
     */
    open class Row()
    class CategoryRow(
            private val title: Int
    ) : Row() {
        fun getTitle(): Int = title
    }


    /**
     * title is a string resource id used as the row label. Several constants share one id (for
     * example GRUZ_PRICE_AUTO and GRUZ_PRICE_AUTO_HOUR), so rows are matched by the enum constant
     * and not by the label.
     */
    enum class DetailType(private val title: Int) {
        ORDER_NOTE(R.string.details_order_note),
        PORTER_NOTE(R.string.details_order_note_porter),
        PACKAGING_NOTE(R.string.details_order_note_packaging),
        ASSEMBLY_NOTE(R.string.details_order_note_assembly_dis),
        PRICE_MINIMALKA(R.string.layer_label_minimalka),
        PAID_WAITING(R.string.paid_waiting),
        ADDITIONAL_SERVICES(R.string.additional_services),
        OPERATOR_PRICE(R.string.order_oper_price),
        TYPE_AUTO_NAME(R.string.type_auto),
        CLIENT_RATE(R.string.client_rating),
        ATTENTION(R.string.attention),

        //gruz
        GRUZ_PASSANGERS(R.string.passengers),
        GRUZ_PORTERS(R.string.porters),
        GRUZ_PRICE_AUTO(R.string.grus_price_auto),
        GRUZ_PRICE_PORTERS(R.string.gruz_price_porter),
        GRUZ_PRICE_EXPEDITION(R.string.gruz_price_expedition),
        GRUZ_PRICE_ASSEMBLY(R.string.gruz_price_assembly),
        GRUZ_PRICE_PACKAGING(R.string.gruz_price_packaging),
        GRUZ_PRICE_TAKELAJ(R.string.gruz_price_takelaj),
        GRUZ_PRICE_AUTO_HOUR(R.string.grus_price_auto),
        GRUZ_PRICE_PORTERS_HOUR(R.string.gruz_price_porter),
        GRUZ_PRICE_EXPEDITION_HOUR(R.string.gruz_price_expedition),
        GRUZ_PRICE_ASSEMBLY_HOUR(R.string.gruz_price_assembly),
        GRUZ_PRICE_PACKAGING_HOUR(R.string.gruz_price_packaging),
        GRUZ_PRICE_TAKELAJ_HOUR(R.string.gruz_price_takelaj),
        GRUZ_TIME(R.string.gruz_order_minutes),
        GRUZ_ADD_TIME(R.string.gruz_order_additional_minutes),
        GRUZ_TRIP_TYPE(R.string.gruz_order_trip_type);

        fun getTitle(): Int = title
    }

    enum class ActionType {
        EDIT,
        RATE
    }

    /**
     * warning is mutable so highlightDiffs can flip it in place, and value is shown exactly as
     * given.
     */
    class DetailItemRow(
            private val item: DetailType,
            private val value: String,
            private val action: ActionType? = null,
            private var warning: Boolean = false
    ) : Row() {
        fun getAction(): ActionType? = action
        fun setWarning(value: Boolean) {
            this.warning = value
        }
        fun getItem(): DetailType = item
        fun getValue(): String = value
        fun getWarning(): Boolean = warning
    }

    private var compact = false
    private val inflater = LayoutInflater.from(context)
    private var items = ArrayList<Row>()
    /**
     * Both colours are resolved once at construction. ATTENTION labels use negativeColor and every
     * other label uses textColor.
     */
    private val textColor = ResourceColors.getColor(context, R.color.base_normal_text_color)
    private val negativeColor = ResourceColors.getColor(context, R.color.default_negative_color)

    private fun onActionClicked(view: View) {
        onClick(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        var result: RecyclerView.ViewHolder
        if (viewType == 0) {
            view = inflater.inflate(R.layout.cell_details_order_sub_data_category, parent, false)
            result = CategoryHolder(view)
        } else {
            view = inflater.inflate(R.layout.cell_details_order_sub_data_item, parent, false)
            result = DetailItemHolder(view)
        }
        return result
    }

    fun isCompact(): Boolean = compact

    /**
     * Returns null when the position is out of range or holds a category row.
     */
    fun getDetailTypeAt(position: Int): DetailType? = (items.getOrNull(position) as? DetailItemRow)?.getItem()

    /**
     * Removes only the first row with this type and does nothing when there is none, so the change
     * can be announced for just that position.
     */
    fun removeItem(item: DetailType) {
        val position = items.indexOfFirst { (it as? DetailItemRow)?.getItem() == item }
        if (position == -1) return

        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Copies the rows into the adapter's own list, so later changes to the caller's list are not
     * shown. The whole list is then redrawn.
     */
    fun replaceItems(data: List<Row>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Every value row is set to match diffs: true if its type is in the set, false otherwise. An
     * empty set therefore clears all warnings.
     */
    fun highlightDiffs(diffs: Set<DetailType>) {
        items.forEach {
            if (it is DetailItemRow) {
                it.setWarning((diffs.contains(it.getItem())))
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the first row of the same type in place, or else appends. For example, with 5 rows
     * and no match the row lands at index 5 and notifyItemInserted(5) is sent.
     */
    fun addOrReplaceItem(item: DetailItemRow) {
        val position = items.indexOfFirst { (it as? DetailItemRow)?.getItem() == item.getItem() }
        if (position != -1) {
            items[position] = item
            notifyItemChanged(position)
        } else {
            items.add(item)
            notifyItemInserted(items.size-1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Both checks must pass. A holder and row of different kinds leave the view as it was.
        if (holder is CategoryHolder && item is CategoryRow) {
            val textView = holder.itemView as? FontableTextView
            textView?.setText(item.getTitle())
        } else if (holder is DetailItemHolder && item is DetailItemRow) {
            holder.getNameView().setText(item.getItem().getTitle())
            // The colour is set on every bind because holders are reused, and a former ATTENTION
            // row would otherwise keep the negative colour.
            holder.getNameView().setTextColor(if (item.getItem() == DetailType.ATTENTION) negativeColor else textColor)
            holder.getPriceView().setText(item.getValue())
            holder.getWarningView().visibility = if (item.getWarning()) View.VISIBLE else View.GONE

            // The action view is hidden explicitly when there is no action, because a reused
            // holder may still show the previous row's button.
            if (item.getAction() != null) {
                holder.getActionView().visibility = View.VISIBLE

                when (item.getAction()) {
                    ActionType.EDIT -> {
                        holder.getActionView().setDrawable(R.drawable.ic_pencil_18px)
                        holder.getActionView().setText(R.string.action_edit_short)
                    }
                    ActionType.RATE -> {
                        holder.getActionView().setDrawable(R.drawable.ic_star_24px)
                        holder.getActionView().setText(R.string.action_rate)
                    }
                    else -> {}
                }
            } else {
                holder.getActionView().visibility = View.GONE
            }

            // The listener is cleared for rows without an action so a reused holder does not keep
            // an old click handler.
            if (item.getAction() != null) {
                holder.itemView.setOnClickListener {
                    onActionClicked(it)
                }
            } else {
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items.getOrNull(position)
        // An out-of-range position falls back to type 1.
        return if (item is CategoryRow) 0 else 1
    }

    fun setCompact(value: Boolean) { compact = value }

    inner class DetailItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Compact mode drops the left and right padding and keeps top and bottom. It is
            // applied once, when the holder is created.
            if (compact) {
                itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
            }
        }
        private val nameView = itemView.findViewById<FontableTextView>(R.id.view_details_order_prices_tv_name)
        private val priceView = itemView.findViewById<FontableTextView>(R.id.view_details_order_prices_tv_price)
        private val actionView = itemView.findViewById<FontableTextView>(R.id.view_details_order_tv_action)
        private val warningView = itemView.findViewById<View>(R.id.view_details_order_warning)

        fun getNameView(): FontableTextView = nameView
        fun getPriceView(): FontableTextView = priceView
        fun getActionView(): FontableTextView = actionView
        fun getWarningView(): View = warningView
    }

    inner class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            if (compact) {
                itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
            }
        }
    }
}
