/*
 * Feeds a RecyclerView with profile lines. setItems replaces the backing list. The sealed item
 * kind picks one of three view types, each with its own cell layout, and binding fills the title
 * plus the value or the icon. Only action cells get a click listener, which hands the tapped view
 * to onClick.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

/**
 * The list of a driver profile tab (DriverProfileFragment): section headers, label/value rows and
 * actions (change partner, change car). [onClick] gets the tapped action's view.
 */
class ProfileItems(
        context: Context,
        private val onClick: (View) -> Unit
) : RecyclerView.Adapter<ProfileItems.ItemHolder>() {

    /** One line of the profile list. */
    sealed class ProfileItem

    /** A section title. */
    class ProfileHeader(val title: String) : ProfileItem()

    /** A label with its value (an empty value shows the label alone). */
    class ProfileRow(val title: String, val value: String) : ProfileItem()

    /** Something the driver can do from the profile. */
    class ProfileAction(val actionType: ProfileActionType, val title: String, val iconRes: Int) : ProfileItem()

    enum class ProfileActionType {
        CHANGE_PARTNER,
        CHANGE_CAR
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * Copy owned by the adapter; every position the adapter handles indexes into it.
     */
    private val items = ArrayList<ProfileItem>()

    /**
     * The title must exist in all three layouts. Value and icon may be absent, and the safe calls
     * in binding then skip them.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.view_cell_profile_tv_title)
        val value: TextView? = view.findViewById(R.id.view_cell_profile_tv_value)
        val icon: ImageView? = view.findViewById(R.id.view_cell_profile_iv_icon)
    }

    /**
     * Copies the entries, so later edits to the caller's list stay unseen until the next call. An
     * empty list clears the screen.
     */
    fun setItems(list: List<ProfileItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * getOrNull gives null for a position outside 0 until size, such as -1, instead of throwing.
     */
    fun getItem(position: Int): ProfileItem? = items.getOrNull(position)

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ProfileHeader -> TYPE_HEADER
        is ProfileRow -> TYPE_ROW
        is ProfileAction -> TYPE_ACTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val layout = when (viewType) {
            TYPE_HEADER -> R.layout.cell_driver_profile_header
            TYPE_ACTION -> R.layout.cell_driver_profile_action
            else -> R.layout.cell_driver_profile_row
        }
        val holder = ItemHolder(inflater.inflate(layout, parent, false))
        // Set once per holder, so recycled action cells keep it. The callback gets only the view,
        // not the item.
        if (viewType == TYPE_ACTION) holder.itemView.setOnClickListener { onClick(it) }
        return holder
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        when (val item = items[position]) {
            is ProfileHeader -> holder.title.text = item.title
            is ProfileRow -> {
                holder.title.text = item.title
                holder.value?.text = item.value
                // Set both ways because holders are reused: without VISIBLE, a row rebound after
                // one with an empty value would stay hidden.
                holder.value?.visibility = if (item.value.isEmpty()) View.GONE else View.VISIBLE
            }
            is ProfileAction -> {
                holder.title.text = item.title
                holder.icon?.setImageResource(item.iconRes)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ROW = 1
        private const val TYPE_ACTION = 2
    }
}
