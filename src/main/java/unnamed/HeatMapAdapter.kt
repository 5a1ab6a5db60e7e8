/*
 * Shows a list of heat map entries in a RecyclerView, each row with a text, an optional subtext
 * and a divider. The adapter binds rows from items by position, and every row's click hands the
 * clicked view to on_click, which leaves the caller to map it back to an entry.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class HeatMapAdapter(private val context: Context,
                     val on_click: (View) -> Unit) : RecyclerView.Adapter<HeatMapAdapter.HeatMapViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Null means no rows; nothing here notifies the adapter when this is replaced, so callers must
     * do it.
     */
    var items: List<HeatMapItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): HeatMapViewHolder {
        val view = inflater.inflate(R.layout.cell_heat_map, parent, false)
        return HeatMapViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: HeatMapViewHolder,
                                  position: Int) {
        this.items?.getOrNull(position)?.let {
            // The last row hides its divider, so with 3 items rows 0 and 1 show it and row 2 does
            // not.
            holder.divider.visibility = if (position < itemCount - 1) View.VISIBLE else View.GONE
            holder.text.text = it.text
            if (it.subtext.isNotEmpty()) {
                holder.subtext.visibility = View.VISIBLE
                holder.subtext.text = it.subtext
            } else {
                holder.subtext.visibility = View.GONE
            }
        }
    }

    inner class HeatMapViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: FontableTextView = view.findViewById(R.id.view_text)
        val subtext: FontableTextView = view.findViewById(R.id.view_subtext)
        val divider: View = view.findViewById(R.id.view_divider)

        init {
            view.setOnClickListener {
                on_click(it)
            }
        }
    }
}
