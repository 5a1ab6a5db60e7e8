/*
 * Shows a popup grid of a group's menu items beside an anchor view, with a group name field and
 * per-item delete buttons in edit mode. The PopupWindow is built once in its initializer, which
 * wires the name field, the grid and the edit icon. show() then points selectedItem at a group,
 * and the adapter reads that group's items live on every count and bind. Entering edit mode, by
 * the icon or setEditing, swaps the icon, enables the name field and rebinds the cells. Leaving
 * edit mode, by the icon or by dismissal, renames the group when the name is non-empty and calls
 * onEdited.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.BadgeView
import ru.seltetia.android.pult.ui.view.FontableTextView

class GroupMenuPopup(
        private val activity: Activity,
        private val onEdited: () -> Unit,
        private val onItemClick: (MenuItemType.Item) -> Unit
) {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Grid column count, and also the size threshold in show(): more than columns * 2 = 4 items
     * switches the list to its maximum height.
     */
    private val columns = 2

    private val adapter = GroupMenuAdapter()

    /**
     * These three must stay declared above popup, because property initializers run in declaration
     * order; a later "= null" would overwrite the views the popup block assigns.
     */
    private var nameView: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var editIcon: ImageView? = null

    private val popup = PopupWindow(activity).apply {
        contentView =
                LayoutInflater.from(activity).inflate(R.layout.popup_menu_group, null)
        // Focusable so that the name EditText can take keyboard input.
        isFocusable = true
        setOnDismissListener {
            onPopupDismissed()
        }
        nameView = contentView.findViewById(R.id.view_group_popup_tv_name)
        // The name field starts disabled, and only edit mode enables it.
        nameView?.isEnabled = false
        recyclerView = contentView.findViewById(R.id.view_group_popup_list)
        recyclerView?.layoutManager = GridLayoutManager(activity, columns)
        recyclerView?.adapter = adapter
        editIcon = contentView.findViewById(R.id.view_group_popup_iv_edit)
        editIcon?.setOnClickListener {
            onEditClicked(it)
        }
        // A ColorDrawable with no color set is transparent.
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.PopupWindowAnimation
    }

    /**
     * Group currently displayed; the adapter has no copy of the items, so this must be set before
     * notifyDataSetChanged.
     */
    private var selectedItem: MenuItemType.Group? = null

    private var editing: Boolean = false

    /**
     * Dismissing while editing commits the name the same way as pressing the edit icon.
     */
    private fun onPopupDismissed() {
        if (editing) {
            setEditing(false)
            submitName()
        }
    }

    /**
     * Pressing the icon while editing commits the name and leaves edit mode; pressing it otherwise
     * enters edit mode.
     */
    private fun onEditClicked(view: View) {
        if (editing) {
            submitName()
        }
        setEditing(!editing)
    }

    /**
     * An empty name leaves the title unchanged, but onEdited is still called, so listeners refresh
     * either way.
     */
    private fun submitName() {
        val text = nameView?.text?.toString()
        if (!text.isNullOrEmpty()) {
            selectedItem?.rename(text)
        }
        onEdited()
    }

    /**
     * Item clicks are ignored in edit mode. A missing list or a NO_POSITION result gives -1 and is
     * skipped, and an out-of-range index yields null through getOrNull.
     */
    private fun onItemClicked(view: View) {
        if (editing) return
        @Suppress("NAME_SHADOWING")
        val position = recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            selectedItem
                    ?.items()
                    ?.getOrNull(position)
                    ?.let {
                        onItemClick(it.type())
                    }
        }
    }

    fun setEditing(
        editing: Boolean
    ) {
        this.editing = editing
        updateEditState()
    }

    fun show(anchor: View, item: MenuItemType.Group) {
        selectedItem = item
        if (popup.isShowing) {
            popup.dismiss()
        }

        nameView?.setText(item.title())
        adapter.notifyDataSetChanged()
        val position = IntArray(2)
        anchor.getLocationOnScreen(position)

        // A group with no items never shows the popup. For example, 5 items use the maximum-height
        // dimension and 4 items use the minimum one.
        val size = item.items().size
        if (size > 0) {
            val layoutParams = recyclerView?.layoutParams
            layoutParams?.height = (
                    if (size > columns * 2) {
                        activity
                                .resources
                                .getDimension(R.dimen.profile_menu_group_list_height_max)
                    } else {
                        activity
                                .resources
                                .getDimension(R.dimen.profile_menu_group_list_height_min)
                    } 
            ).toInt()
            recyclerView?.layoutParams = layoutParams

            // The content is measured so that its height can decide whether the popup fits below
            // the anchor.
            try {
                popup.contentView?.let {
                    val size = DimensionHelper.getDisplaySize(activity)
                    it.measure(size.y, size.x)
                    val height = it.measuredHeight

                    // correct popup position
                    if (position[1] + height >= size.y - DimensionHelper.dpToPx(activity, 30)) {
                        position[1] -= height
                    }

                    popup.showAtLocation(it, Gravity.NO_GRAVITY, position[0], position[1])
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Rebinds every cell so that delete buttons and badges follow the new mode.
     */
    private fun updateEditState() {
        editIcon?.setImageResource(
                if (editing) {
                    R.drawable.ic_ok_24px
                } else {
                    R.drawable.ic_pencil_18px
                }
        )
        nameView?.isEnabled = editing
        if (editing) nameView?.let { Logger.showKeyboard(it) }
        adapter.notifyDataSetChanged()
    }

    /**
     * Removes the item from the group's own list by its current adapter position. If the list
     * becomes empty, the popup is dismissed instead of animating the removal.
     */
    private fun onDeleteClicked(h: GroupMenuAdapter.GroupMenuViewHolder) {
        val index = recyclerView?.getChildAdapterPosition(h.itemView) ?: -1
        if (index != -1) {
            selectedItem?.items()?.removeAt(index)
            if (adapter.itemCount <= 0) {
                dismiss()
            } else {
                adapter.notifyItemRemoved(index)
            }
        }
    }

    /**
     * Dismisses even in edit mode, where onItemClicked does nothing.
     */
    private fun onRootClicked(view: View) {
        onItemClicked(view)
        dismiss()
    }

    fun dismiss() {
        popup.dismiss()
    }

    inner class GroupMenuAdapter : RecyclerView.Adapter<GroupMenuAdapter.GroupMenuViewHolder>() {
        /**
         * A badge shows only for badged items outside edit mode, and the delete view shows only in
         * edit mode.
         */
        override fun onBindViewHolder(holder: GroupMenuViewHolder, position: Int) {
            val item = selectedItem?.items()?.getOrNull(position)

            holder.icon.setImageResource(item?.type()?.iconRes() ?: 0)
            holder.text.setText(item?.type()?.titleRes() ?: 0)
            if (item?.hasBadge() == true && !editing) {
                holder.badge.show()
            } else {
                holder.badge.hide()
            }
            holder.delete.visibility = if (editing) View.VISIBLE else View.GONE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMenuViewHolder {
            return GroupMenuViewHolder(
                    inflater.inflate(R.layout.cell_profile_menu_group, parent, false)
            )
        }

        override fun getItemCount(): Int = selectedItem?.items()?.size ?: 0

        inner class GroupMenuViewHolder(
                view: View
        ) : RecyclerView.ViewHolder(view) {
            val iconView = itemView.findViewById<ImageView>(R.id.view_cell_profile_menu_icon)
            val textView = itemView.findViewById<FontableTextView>(R.id.view_cell_profile_menu_text)
            val badgeView = itemView.findViewById<BadgeView>(R.id.view_cell_profile_menu_badge)
            val deleteView = itemView.findViewById<View>(R.id.view_cell_profile_menu_delete)

            /**
             * The listeners look up the position at click time, so they stay correct after earlier
             * rows are removed.
             */
            init {
                deleteView.setOnClickListener {
                    onDeleteClicked(this)
                }
                itemView.setOnClickListener {
                    onRootClicked(it)
                }
            }

            val icon: ImageView
                get() = iconView

            val text: FontableTextView
                get() = textView

            val badge: BadgeView
                get() = badgeView

            val delete: View
                get() = deleteView
        }
    }
}
