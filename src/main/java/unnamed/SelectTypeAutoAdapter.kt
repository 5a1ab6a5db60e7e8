/*
 * RecyclerView adapter that lists vehicle type ids as cells and marks the checked ones with an
 * icon, a background and a text colour. setItems wraps each id in an unchecked item, and
 * selectById sets checked on the matching items only. Neither method notifies the adapter, so the
 * caller must refresh the list for the change to be drawn. Clicks on any cell all go to the same
 * onClick, which receives the cell view.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class SelectTypeAutoAdapter(private val context: Context, val onClick: (View) -> Unit) : RecyclerView.Adapter<SelectTypeAutoAdapter.SelectTypeAutoHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until setItems is called, so until then the item count is 0 and binding does nothing.
     */
    private var items: List<TypeAutoItem>? = null
    private val activeColor = ColorResolver.resolve(context, R.color.base_control_activated)
    private val normalColor = ColorResolver.resolve(context, R.color.base_normal_text_color)
    private val activeIcon = R.drawable.back_select_type_auto_selected
    private val defaultIcon = R.drawable.back_select_type_auto_default

    inner class SelectTypeAutoHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val icon: ImageView
        val text: FontableTextView

        init {
            icon = itemView.findViewById(R.id.view_iv_select_type_auto_icon)
            text = itemView.findViewById(R.id.view_iv_select_type_auto_text)
            itemView.setOnClickListener(onClick)
        }

    }

    inner class TypeAutoItem(val typeAutoId: Int, var checked: Boolean = false)

    override fun onBindViewHolder(holder: SelectTypeAutoHolder, position: Int) {
        items?.getOrNull(position)?.let {
            // A resource id of 0 clears the check icon on unchecked cells.
            holder.icon.setImageResource(if (it.checked) R.drawable.ic_ok_24px else 0)
            holder.icon.setBackgroundResource(if (it.checked) activeIcon else defaultIcon)
            holder.text.setTextColor(if (it.checked) activeColor else normalColor)
            holder.text.text = TypeLabelHelper.typeNameById(it.typeAutoId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectTypeAutoHolder {
        val view = inflater.inflate(R.layout.cell_select_type_auto, parent, false)
        return SelectTypeAutoHolder(view)
    }

    fun selectById(id: Int) {
        // Sets checked only where the id matches and unchecks every other item, so duplicate ids
        // are all checked together.
        items?.forEach { it.checked = it.typeAutoId == id }
    }

    fun setItems(items: List<Int>) {
        this.items = items.map { TypeAutoItem(it) }
    }

    fun getIdAt(position: Int): Int? = items?.getOrNull(position)?.typeAutoId

    override fun getItemCount(): Int = this.items?.count() ?: 0

}
