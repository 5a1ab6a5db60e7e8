package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The results of the address search (FindAddressManuallyActivity): the place's title and, below
 * it, its address when that says more. A tap on a row is reported with the row's view; the
 * screen turns it into the position.
 */
class PlaceAdapter(context: Context, private val onClick: (View) -> Unit) : RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<PlaceItem>()

    /** Replaces the rows; the caller notifies the list. */
    fun setItems(data: List<PlaceItem>) {
        items.clear()
        items.addAll(data)
    }

    fun getItem(position: Int): PlaceItem? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder =
        PlaceViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        val subtitle = item.subtitle
        holder.subtitleView.text = subtitle
        holder.subtitleView.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    inner class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(android.R.id.text1)
        val subtitleView: TextView = view.findViewById(android.R.id.text2)

        init {
            view.setOnClickListener { onClick(it) }
        }
    }
}
