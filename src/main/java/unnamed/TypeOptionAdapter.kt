/*
 * Shows a list of type ids as rows, each with a name from TypeNames and a radio button that is
 * checked only for selectedId, which starts from the saved profile value. A tap on a row passes
 * the row view to onClick. selectType moves the check by refreshing only the old row and the new
 * one.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class TypeOptionAdapter(val context: Context, val onClick: (view: View) -> Unit) : RecyclerView.Adapter<TypeOptionAdapter.TypeViewHolder>() {
    internal val data = ArrayList<Int>()
    internal val inflater: LayoutInflater = LayoutInflater.from(context)
    internal var selectedId = AppPrefs.ProfileHolder.typeAutoId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        val view = inflater.inflate(R.layout.cell_order_select_type_auto, parent, false)
        return TypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        val o = data[position]

        holder.text.setText(TypeNames.typeNameById(o))
        holder.check.isChecked = o == selectedId
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the list without notifying the adapter, so the adapter must be refreshed
     * afterwards.
     */
    fun setItems(data: List<Int>) {
        this.data.clear()
        this.data.addAll(data)
    }

    fun selectType(typeAutoId: Int) {
        var index1 = data.indexOfFirst { it == selectedId }
        var index2 = data.indexOfFirst { it == typeAutoId }
        selectedId = typeAutoId
        if(index1 != -1) notifyItemChanged(index1)
        // If the new id is not in the list, the whole list is refreshed instead.
        if(index2 != -1) notifyItemChanged(index2) else notifyDataSetChanged()
    }

    inner class TypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check = itemView.findViewById<RadioButton>(R.id.view_check)
        val text = itemView.findViewById<FontableTextView>(R.id.view_text)

        init {
            // Passes the tapped row's view, not its position, so the handler has to find the item
            // from that view.
            itemView.setOnClickListener { onClick(it) }
        }
    }
}
