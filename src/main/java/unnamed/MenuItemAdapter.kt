package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.BadgeView
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * The profile tab's menu grid: one cell per [MenuItemType.Entry] (an action or a group), with its
 * badge. A long press starts dragging the cell ([dragListener]); a finished move is saved, so the
 * driver's order stays. [onClick] gets the tapped cell view.
 */
class MenuItemAdapter(
        private val context: Context,
        private val onClick: (View) -> Unit,
        private val dragListener: DragStartListener
) : RecyclerView.Adapter<MenuItemAdapter.MenuViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var entries: MutableList<MenuItemType.Entry> = MenuItemType.load(context)
    private val badges = HashMap<MenuItemType.Item, Boolean>()

    inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.view_cell_profile_menu_icon)
        val text: FontableTextView = view.findViewById(R.id.view_cell_profile_menu_text)
        val badge: BadgeView = view.findViewById(R.id.view_cell_profile_menu_badge)

        init {
            view.setOnClickListener { onClick(it) }
            view.setOnLongClickListener {
                dragListener.onItemDragStart(this)
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder =
            MenuViewHolder(inflater.inflate(R.layout.cell_profile_menu_group, parent, false))

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        when (val entry = entries[position]) {
            is MenuItemType.Action -> {
                holder.icon.setImageResource(entry.kind().iconRes())
                holder.text.setText(entry.kind().titleRes())
            }
            is MenuItemType.Group -> {
                holder.icon.setImageResource(R.drawable.ic_folder_24px)
                holder.text.text = entry.title()
            }
        }
        if (entries[position].hasBadge()) holder.badge.show() else holder.badge.hide()
    }

    override fun getItemCount(): Int = entries.size

    fun getCount(): Int = entries.size

    fun getItem(position: Int): MenuItemType.Entry? = entries.getOrNull(position)

    /**
     * Takes the badge of each item in [list]; items not in it keep theirs. Groups show a badge
     * when one of their items has one.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setRatings(list: HashMap<MenuItemType.Item, Boolean>) {
        badges.putAll(list)
        applyBadges()
        notifyDataSetChanged()
    }

    /** Moves a cell while it is dragged and saves the new order. */
    fun moveItem(from: Int, to: Int) {
        if (from !in entries.indices || to !in entries.indices || from == to) return
        val entry = entries.removeAt(from)
        entries.add(to, entry)
        notifyItemMoved(from, to)
        MenuItemType.save(entries)
    }

    /**
     * Called when a group was edited (renamed, items taken out): items taken out come back as
     * cells of their own, an emptied group goes away, and the layout is saved.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        entries = MenuItemType.normalize(entries)
        applyBadges()
        MenuItemType.save(entries)
        notifyDataSetChanged()
    }

    /**
     * Re-reads which items are offered (config, order, settings may have changed) and redraws the
     * grid.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearRatingSelection() {
        entries = MenuItemType.normalize(entries)
        applyBadges()
        notifyDataSetChanged()
    }

    private fun applyBadges() {
        for (entry in entries) {
            when (entry) {
                is MenuItemType.Action -> entry.badge = badges[entry.kind()] ?: false
                is MenuItemType.Group -> entry.items().forEach { it.badge = badges[it.kind()] ?: false }
            }
        }
    }
}
