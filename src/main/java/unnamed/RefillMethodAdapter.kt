/*
 * Shows a list of refill methods, each with an icon, a title and an optional subtitle, and marks
 * one method with a check. The chosen row is the pair of a method kind and an item id. A tap or
 * long press on a row is turned back into an adapter position through the attached RecyclerView,
 * then into the item, and passed to the matching callback. setMethods and setSelected only change
 * state and do not request a redraw, so rows change only after the adapter is notified.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

class RefillMethodAdapter(
        private val context: Context,
        val onClick: (method: RefillMethod, methodId: String?) -> Unit,
        val onLongClick: (method: RefillMethod, methodId: String?) -> Unit
) : RecyclerView.Adapter<RefillMethodAdapter.MethodViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var methods = arrayListOf<RefillMethodItem>()
    /**
     * Null until setSelected is called; while null, no row shows a check.
     */
    private var selected: Pair<RefillMethod, String?>? = null
    /**
     * Stored when the adapter is attached and needed to turn a clicked view into a position;
     * before that, clicks are ignored.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list do not
     * reach it.
     */
    fun setMethods(methods: List<RefillMethodItem>) {
        this.methods.clear()
        this.methods.addAll(methods)
    }

    fun setSelected(selected: Pair<RefillMethod, String?>) {
        this.selected = selected
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int = methods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
        val view = inflater.inflate(R.layout.cell_refill_method, parent, false)
        return MethodViewHolder(view)
    }

    override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
        methods.getOrNull(position)?.let { item ->
            holder.icon.setImageResource(item.method.iconRes)
            // An empty or null title falls back to the string resource of the method kind.
            if (item.title.isNullOrEmpty()) {
                holder.title.setText(item.method.titleRes)
            } else {
                holder.title.text = item.title
            }
            if (item.subtitle.isNullOrEmpty()) {
                holder.subtitle.visibility = View.GONE
            } else {
                holder.subtitle.visibility = View.VISIBLE
                holder.subtitle.text = item.subtitle
            }
            // Both parts must match. For example, a selection of (CARD, "a") does not check a CARD
            // item whose id is null. INVISIBLE keeps the icon's space, so row layout does not
            // shift.
            holder.check.visibility =
                    if (selected != null && selected!!.first == item.method && selected!!.second == item.id) View.VISIBLE else View.INVISIBLE
        }
        // the last row has no divider
        holder.divider.visibility = if (position < itemCount - 1) View.VISIBLE else View.GONE
    }

    inner class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById(R.id.view_icon)
        val title: TextView = itemView.findViewById(R.id.view_tv_title)
        val subtitle: TextView = itemView.findViewById(R.id.view_tv_subtitle)
        val check: View = itemView.findViewById(R.id.view_ic_check)
        val divider: View = itemView.findViewById(R.id.view_divider)

        init {
            itemView.setOnClickListener {
                notifyClick(it, true)
            }
            itemView.setOnLongClickListener {
                notifyClick(it, false)
                // Returning true consumes the long press, so the plain click listener is not
                // called for the same gesture.
                true
            }
        }

        private fun notifyClick(view: View, simpleClick: Boolean) {
            // A missing RecyclerView or a view with no adapter position gives -1, and then no
            // callback is made.
            val position = recyclerView?.getChildAdapterPosition(view) ?: -1
            if (position >= 0) {
                methods.getOrNull(position)?.let { item ->
                    if (simpleClick) {
                        onClick(item.method, item.id)
                    } else {
                        onLongClick(item.method, item.id)
                    }
                }
            }
        }
    }

    /**
     * Each kind carries the title and icon used when an item has no title of its own.
     */
    enum class RefillMethod(
            @StringRes val titleRes: Int,
            @DrawableRes val iconRes: Int
    ) {

        CARD(R.string.refill_method_bank_card, R.drawable.ic_card_gray_40px),
        ADD_CARD(R.string.refill_method_add_bank_card, R.drawable.ic_add_gray_24px)
    }

    /**
     * The id tells apart several items of the same kind, for example several saved cards, and is
     * part of the selection match.
     */
    class RefillMethodItem(
            val method: RefillMethod,
            val id: String? = null,
            val title: String? = null,
            val subtitle: String? = null
    )
}
